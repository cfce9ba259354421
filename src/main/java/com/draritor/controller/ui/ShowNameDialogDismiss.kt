/*
 * Sets the given Compose boolean state to false each time it is invoked.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableState

internal class ShowNameDialogDismiss(
    private val showNameDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showNameDialogState.value = false
    }
}
