package com.draritor.controller.ui

import androidx.compose.ui.graphics.Color
import com.draritor.controller.model.LedColor
import com.draritor.controller.model.PresetEffects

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

/** The robot's effect library: each effect.* id and the preset whose mode and colours it plays. */
private val effectPresets = listOf(
    "warm" to "preset.warm", "ice" to "preset.ice", "dusk_gold" to "preset.duskGold",
    "champagne" to "preset.champagne", "bmw_white" to "preset.bmwFactoryWhite",
    "bmw_ice_blue" to "preset.bmwFactoryIceBlue", "emerald" to "preset.emerald",
    "track_orange" to "preset.trackOrange", "obsidian" to "preset.obsidian", "sport_red" to "preset.sportRed",
    "midnight_blue" to "preset.midnightBlue", "aurora_cyan" to "preset.auroraCyan",
    "neon_purple" to "preset.neonPurple", "factory_warm" to "custom.factoryWarmYellow",
    "tri_color_static" to "custom.triColorStatic", "factory_warm_flow" to "custom.factoryWarmYellowFlow",
    "tri_color_flow" to "custom.triColorFlow", "warm_breath" to "preset.warmBreath",
)

/** Read on each access so the names follow the language; green and blue have no preset. */
internal val effectDefs: List<EffectDef>
    get() = effectPresets.map { (id, presetId) ->
        val fx = PresetEffects.all.first { it.id == presetId }
        val c2 = fx.secondaryColor ?: LedColor.Black
        val c3 = fx.tertiaryColor ?: LedColor.Black
        EffectDef(
            id, L("effect.$id"), fx.effectKey ?: "solid", fx.color.r, fx.color.g, fx.color.b,
            c2.r, c2.g, c2.b, c3.r, c3.g, c3.b, fx.brightness, fx.speed ?: 0, fx.intensity ?: 0
        )
    } + listOf(
        EffectDef("green", L("effect.green"), "solid", 0, 255, 0),
        EffectDef("blue", L("effect.blue"), "solid", 0, 0, 255),
    )
