/*
 * Holds mutable settings with defaults, so RobotConfig() gives a complete config. Because
 * data-class copy is shallow, copies share the same effect and shortcut lists.
 */
package com.draritor.controller.model

data class RobotConfig(
    var wakeWord: String = "Hey DrariTor",
    var language: String = "zh",
    var responseMode: String = "voice_anim",
    var enabledEffects: MutableList<String> = mutableListOf(),
    var shortcuts: MutableList<VoiceShortcut> = mutableListOf(),
    var lightConnected: Boolean = false,
    var lightAddr: String = "",
    var lightName: String = "",
    var connectionMode: String = "hotspot",
    var lightLanIP: String = "",
    var ringSyncEnabled: Boolean = true
)
