/*
 * Writes each received string into the given Compose state, replacing its previous value.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableState

internal class CustomNameChange(
    private val customNameState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        customNameState.value = it
    }
}
