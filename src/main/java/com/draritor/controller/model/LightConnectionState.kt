/*
 * Connection state for the UI: disconnected, scanning or connecting, and once connected the device
 * name and LED count.
 */
package com.draritor.controller.model

/** UI-level connection state of the light. */
sealed class LightConnectionState {
    object Disconnected : LightConnectionState()
    object Scanning : LightConnectionState()
    object Connecting : LightConnectionState()
    data class Connected(val name: String, val leds: Int) : LightConnectionState()
}
