/*
 * Mutable name, firmware and battery values, defaulting to empty strings and zero.
 */
package com.draritor.controller.model

data class RobotDeviceInfo(
    var name: String = "",
    var firmware: String = "",
    var battery: Int = 0
)
