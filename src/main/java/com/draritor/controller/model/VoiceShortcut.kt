/*
 * Built without an id, a shortcut gets a fresh random UUID; copy() keeps it.
 */
package com.draritor.controller.model

import java.util.UUID

data class VoiceShortcut(
    val id: String = UUID.randomUUID().toString(),
    var phrase: String = "",
    var effectId: String = "",
    var brightness: Int = 0,
    var isAction: Boolean = false,
    var action: String = ""
)
