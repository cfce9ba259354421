package com.draritor.controller.model

/**
 * Snapshot of a device's last-known state.
 */
data class DeviceState(
    val powerOn: Boolean = false,
    val brightness: Int = 200,
    val effectKey: String = "solid",
    val speed: Int = 128,
    val intensity: Int = 128,
    val primaryColor: LedColor = LedColor(255, 220, 180),
    val secondaryColor: LedColor = LedColor(0, 56, 168),
    val tertiaryColor: LedColor = LedColor(180, 0, 0),
    val wifiState: String = "",
    val wifiIP: String = "",
    val fwVersion: String = "",
    val brand: String = "",
    val deviceId: String = "",
)
