/*
 * Text field callback that copies each edit into the shared nameInput state unchanged.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableState

internal class HomeTabNameChangeLambda(
    private val nameInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        nameInput.value = it
    }
}
