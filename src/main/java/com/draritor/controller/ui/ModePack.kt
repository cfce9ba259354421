package com.draritor.controller.ui

/** A mode pack: an ordered set of mode ids. */
data class ModePack(
    val id: String,
    val name: String,
    val icon: String,
    val effectIds: List<String>
)

/** The built-in packs; name holds the Localization key shown through L. */
val defaultPacks: List<ModePack> = listOf(
    ModePack("navigate", "pack.navigate", "navigation", listOf(
        "preset.bmwFactoryWhite", "preset.bmwFactoryIceBlue", "custom.factoryWarmYellowFlow", "dynamic.bmwElegantBreath"
    )),
    ModePack("daily", "pack.daily", "wb_sunny", listOf(
        "preset.warm", "preset.ice", "preset.champagne", "preset.warmBreath"
    )),
    ModePack("sport", "pack.sport", "speed", listOf(
        "preset.sportRed", "preset.trackOrange", "dynamic.mGentleChase", "dynamic.dualScan"
    )),
)
