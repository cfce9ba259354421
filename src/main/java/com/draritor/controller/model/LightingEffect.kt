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
)
