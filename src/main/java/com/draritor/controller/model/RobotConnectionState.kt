/*
 * Four connection states, from Disconnected through Scanning and Connecting to Connected.
 */
package com.draritor.controller.model

enum class RobotConnectionState {
    Disconnected, Scanning, Connecting, Connected
}
