/*
 * Confirms the custom-effect name dialog: it hides the dialog, settles on a name, runs doApply
 * with the editor state, then saves the effect through the view model, so its type lets it serve
 * directly as a click handler.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.draritor.controller.model.CustomMode
import com.draritor.controller.model.LedColor

internal class CustomEffectConfirmAction(
    private val vm: MainViewModel,
    private val colors: SnapshotStateList<LedColor>,
    private val showNameDialog: MutableState<Boolean>,
    private val customName: MutableState<String>,
    private val segmentCount: MutableIntState,
    private val selectedMode: MutableState<CustomMode>
) : () -> Unit {
    override fun invoke() {
        showNameDialog.value = false
        val trimmed = customName.value.trim()
        // Blank names fall back to a numbered default name
        val name = if (trimmed.length == 0) {
            // With vm.customEffectCount at 3, the suffix is " 4".
            L("custom.default_name") + " " + (vm.customEffectCount + 1)
        } else {
            trimmed
        }
        doApply(colors, vm, segmentCount, selectedMode)
        // Only the first segmentCount colors are saved, alongside that count.
        vm.saveCustomEffect(name, selectedMode.value, colors.take(segmentCount.intValue), segmentCount.intValue)
    }
}
