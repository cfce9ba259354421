/*
 * Main screen body that shows the home or settings tab chosen by the selected tab index and passes
 * each the current BLE and device state. The home tab also reports, through one callback, the
 * wheel overlay's open flag and its cancel action.
 */
package com.draritor.controller.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.draritor.controller.ble.BleController
import com.draritor.controller.model.DeviceState

// ─────────────────────────────────────────────────────────────
//  主界面
// ─────────────────────────────────────────────────────────────

@Composable
internal fun MainScreenContent(
    padding: PaddingValues,
    model: MainViewModel,
    selectedTabState: MutableIntState,
    bleStateState: State<BleController.BleState>,
    deviceStateState: State<DeviceState>,
    wheelOpenState: MutableState<Boolean>,
    onWheelCancelState: MutableState<(() -> Unit)?>
) {
    Box(modifier = Modifier.padding(padding)) {
            // Any index other than 0 or 1 leaves the padded box empty.
            when (selectedTabState.intValue) {
                // The callback sets the open flag and the cancel action together, so both states
                // change in one call.
                0 -> HomeTab(model, bleStateState.value, deviceStateState.value,
                    { open, cancel -> wheelOpenState.value = open; onWheelCancelState.value = cancel })
                1 -> SettingsTab(model, bleStateState.value, deviceStateState.value)
            }
    }
}
