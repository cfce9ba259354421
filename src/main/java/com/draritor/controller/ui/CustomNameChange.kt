package com.draritor.controller.ui

import androidx.compose.runtime.MutableState

/**
 * Callback that stores each edited text unchanged into the shared custom-name state holder.
 */
internal class CustomNameChange(
    private val customNameDelegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        com.draritor.controller.ui.setCustomName(customNameDelegate, it)
    }
}
