/*
 * Immutable record of one scanned light: name, address, signal strength, identifier.
 */
package com.draritor.controller.model

data class ScannedLight(
    val name: String,
    val addr: String,
    val rssi: Int,
    val deviceId: String
)
