package com.draritor.controller.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.draritor.controller.ble.BleController
import com.draritor.controller.model.DeviceState

@Composable
fun HomeTab(
    vm: MainViewModel,
    bleState: BleController.BleState,
    deviceState: DeviceState,
    onWheel: (Boolean, () -> Unit) -> Unit = HomeTabNoopLambda,
) {
    Text(L("home.dynamic"))
}
