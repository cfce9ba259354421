/*
 * Shows the currently active boot preset as a tappable row that opens a dropdown for choosing a
 * new one. The three pieces of state are shared with the caller: activePickerExpanded controls
 * whether the menu is open, activeSlot holds the chosen slot (-1 for Off, otherwise a zero-based
 * slot index), and slotEffects decides which slots may be picked. Selecting an item writes
 * activeSlot and closes the menu, and the row text recomposes from the new value.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class ActivePresetItem(
    private val activePickerExpanded: MutableState<Boolean>,
    private val activeSlot: MutableIntState,
    private val slotEffects: SnapshotStateList<String>,
    private val view: View,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun LazyItemScope.Content() {
        ExposedDropdownMenuBox(
            expanded = activePickerExpanded.value,
            onExpandedChange = ActivePickerExpandedChange(activePickerExpanded),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .menuAnchor()
                    .background(Color.White.copy(0.06f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = L("boot.active_preset"),
                    fontSize = 15.sp,
                    color = Color.White.copy(alpha = 0.82f),
                )
                Spacer(Modifier.weight(1f))
                Text(
                    text = if (activeSlot.intValue < 0) {
                        L("boot.off")
                    } else {
                        "${L("boot.preset_n")} ${activeSlot.intValue + 1}"
                    },
                    fontSize = 15.sp,
                    color = Color.White.copy(alpha = 0.5f),
                )
            }
            ExposedDropdownMenu(
                expanded = activePickerExpanded.value,
                onDismissRequest = ActivePickerDismiss(activePickerExpanded),
            ) {
                PickerSlots(
                    slotEffects = slotEffects,
                    view = view,
                    activeSlot = activeSlot,
                    activePickerExpanded = activePickerExpanded,
                )
            }
        }
    }
}

/**
 * Writes whatever expansion the menu box requests straight into the shared state, so the same flag
 * drives both the box and the menu.
 */
internal fun ActivePickerExpandedChange(expanded: MutableState<Boolean>): (Boolean) -> Unit = { expanded.value = it }

/**
 * Any dismissal, such as an outside tap, always collapses the menu.
 */
internal fun ActivePickerDismiss(expanded: MutableState<Boolean>): () -> Unit = { expanded.value = false }

/** Menu items Off and Preset 1..3; only slots with an effect can become the active one. */
@Composable
internal fun PickerSlots(
    slotEffects: SnapshotStateList<String>,
    view: View,
    activeSlot: MutableIntState,
    activePickerExpanded: MutableState<Boolean>,
) {
    // The option index is shifted down by one to become the slot: index 0 sets activeSlot to -1
    // (Off) and index 2 sets slot 1. Off is always enabled, while other items need a non-empty
    // effect string, and getOrNull disables an option that has no matching slot.
    BootModeOptions.forEachIndexed { value, label ->
        DropdownMenuItem(
            text = { Text(label) },
            onClick = { hapticTap(view); activeSlot.intValue = value - 1; activePickerExpanded.value = false },
            enabled = value == 0 || slotEffects.getOrNull(value - 1)?.isNotEmpty() == true,
            colors = MenuDefaults.itemColors(),
        )
    }
}
