/*
 * Builds a click handler that prefills a suggested effect name and opens the naming dialog.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableState

/**
 * If customEffectCount is 3, the name becomes the localized default, a space, then 4.
 */
fun CustomEffectEditorNewName(
    view: View,
    vm: MainViewModel,
    customName: MutableState<String>,
    showNameDialog: MutableState<Boolean>
): () -> Unit = {
    hapticTap(view)
    customName.value = L("custom.default_name") + " " + (vm.customEffectCount + 1)
    showNameDialog.value = true
}
