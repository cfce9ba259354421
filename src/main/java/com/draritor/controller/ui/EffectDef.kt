package com.draritor.controller.ui

import androidx.compose.ui.graphics.Color

/** Device effect definition: effect name, up to three RGB colours, brightness, speed and intensity. */
internal data class EffectDef(
    val id: String, val name: String, val effect: String,
    val r: Int, val g: Int, val b: Int,
    val r2: Int = 0, val g2: Int = 0, val b2: Int = 0,
    val r3: Int = 0, val g3: Int = 0, val b3: Int = 0,
    val bri: Int = 180, val speed: Int = 0, val intensity: Int = 0
) {
    /**
     * Packs 8-bit channels as 0xRRGGBB; for example r=255, g=128, b=0 gives 0xFF8000 = 16744448.
     * Values above 255 spill into the neighbouring channel.
     */
    val col0: Long get() = (r.toLong() shl 16) or (g.toLong() shl 8) or b.toLong()
    val col1: Long get() = (r2.toLong() shl 16) or (g2.toLong() shl 8) or b2.toLong()
    val col2: Long get() = (r3.toLong() shl 16) or (g3.toLong() shl 8) or b3.toLong()
    /**
     * Divides by 255 to map the 0..255 channel into Compose's 0..1 float range.
     */
    val color: Color get() = Color(r / 255f, g / 255f, b / 255f)
}
