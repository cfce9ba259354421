/*
 * Holds an LED color as three 0..255 channels, converting to a Compose color and to or from a
 * packed 0xRRGGBB integer.
 */
package com.draritor.controller.model

import androidx.compose.ui.graphics.Color

/**
 * 3-channel RGB color with 0..255 components.
 */
data class LedColor(val r: Int, val g: Int, val b: Int) {
    fun toComposeColor(): Color = Color(r / 255f, g / 255f, b / 255f)
    fun toHex(): Int = (r shl 16) or (g shl 8) or b

    companion object {
        /**
         * Masking each shift with 0xFF drops any bits above the low 24.
         */
        fun fromHex(hex: Int): LedColor = LedColor((hex shr 16) and 0xFF, (hex shr 8) and 0xFF, hex and 0xFF)
        val Black = LedColor(0, 0, 0)
        val White = LedColor(255, 255, 255)
    }
}
