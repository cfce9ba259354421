/*
 * Wraps the save button's work in a function object, so it can be passed anywhere a () -> Unit
 * click handler is expected. Each call plays a haptic tap and then hands all the shared slot
 * lists, the active slot, the view model and the saved-message state to saveBootConfig.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

private class SaveAction(
    private val view: View,
    private val coroutineScope: CoroutineScope,
    private val slotEffects: SnapshotStateList<String>,
    private val slotFollowups: SnapshotStateList<String>,
    private val vm: MainViewModel,
    private val slotFollowupValid: SnapshotStateList<Boolean>,
    private val slotDelays: SnapshotStateList<Float>,
    private val activeSlot: MutableIntState,
    private val savedMessage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The tap feedback fires before saveBootConfig is called, so the user feels it as the save
        // begins.
        hapticTap(view)
        saveBootConfig(
            coroutineScope = coroutineScope,
            slotEffects = slotEffects,
            slotFollowups = slotFollowups,
            vm = vm,
            slotFollowupValid = slotFollowupValid,
            slotDelays = slotDelays,
            activeSlot = activeSlot,
            savedMessage = savedMessage,
        )
    }
}
