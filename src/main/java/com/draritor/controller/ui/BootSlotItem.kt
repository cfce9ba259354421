/*
 * Renders the section for boot slot i and connects its clear and not-configured events to the
 * shared slot lists and the active-slot index. The callbacks keep activeSlot from pointing at a
 * slot that has been emptied by resetting it to -1 (Off) whenever slot i is affected.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class BootSlotItem(
    private val i: Int,
    private val slotEffects: SnapshotStateList<String>,
    private val slotFollowups: SnapshotStateList<String>,
    private val slotFollowupValid: SnapshotStateList<Boolean>,
    private val slotDelays: SnapshotStateList<Float>,
    private val view: View,
    private val activeSlot: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading intValue here makes the section recompose when the active slot changes.
        val active = activeSlot.intValue == i
        // Clearing resets all four parallel entries at index i, and both callbacks drop the active
        // selection only when it points at slot i.
        BootSlotSection(
            index = i,
            isActive = active,
            slotEffects = slotEffects,
            slotFollowups = slotFollowups,
            slotFollowupValid = slotFollowupValid,
            slotDelays = slotDelays,
            view = view,
            onClear = {
                slotEffects[i] = ""
                slotFollowups[i] = ""
                slotFollowupValid[i] = false
                slotDelays[i] = 0f
                if (activeSlot.intValue == i) activeSlot.intValue = -1
            },
            onNotConfigured = { if (activeSlot.intValue == i) activeSlot.intValue = -1 },
        )
    }
}
