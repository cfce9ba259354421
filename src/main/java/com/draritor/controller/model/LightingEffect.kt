package com.draritor.controller.model

/**
 * Optional fields left null are not sent; brightness defaults to 200 of 0..255.
 */
data class LightingEffect(
    val id: String,
    val name: String,
    val category: EffectCategory = EffectCategory.Featured,
    // Predefined effect key, or null
    val effectKey: String? = null,
    val color: LedColor = LedColor.White,
    val secondaryColor: LedColor? = null,
    val tertiaryColor: LedColor? = null,
    val brightness: Int = 200,
    val speed: Int? = null,
    val intensity: Int? = null,
    val segments: List<Segment>? = null,
) {
    /** The preset table's names: title is the name, mode the effectKey, density the intensity. */
    constructor(
        id: String, title: String, mode: String?, primary: LedColor,
        category: EffectCategory = EffectCategory.Featured,
        secondary: LedColor? = null, tertiary: LedColor? = null, brightness: Int = 200,
        speed: Int? = null, density: Int? = null, segments: List<Segment>? = null,
    ) : this(id, title, category, mode, primary, secondary, tertiary, brightness, speed, density, segments)
}
