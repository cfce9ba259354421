package com.draritor.controller.model

import com.draritor.controller.ui.L

/**
 * Colour family with a localization key for its label and an RGB swatch
 * colour.
 */
enum class ColorFamily(val labelKey: String, val displayColor: Int) {
    /**
     * displayColor is 0xRRGGBB with no alpha byte, e.g. 0xFFB060 is R=255, G=176, B=96.
     */
    All("color_family.all", 0xFFFFFF),
    Warm("color_family.warm", 0xFFB060), Cool("color_family.cool", 0x60C8FF),
    Blue("color_family.blue", 0x3090FF), Red("color_family.red", 0xFF3030),
    Green("color_family.green", 0x30DD70), Purple("color_family.purple", 0xAA40FF),
    White("color_family.white", 0xEEEEFF), Multi("color_family.multi", 0xFFAA00);

    /** Localized label, resolved on each read so a runtime language switch
     *  is picked up. */
    val label: String get() = L(labelKey)
}
