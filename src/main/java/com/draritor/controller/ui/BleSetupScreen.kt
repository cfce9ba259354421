/*
 * Shows the first-run connection flow entirely from BleController's state flow, choosing one view
 * per state, in a fixed order of precedence: connected, connecting, failed, found or searching,
 * and nothing found. Buttons call scan, stopScan and connect on vm.ble, and once connected, Start
 * Using calls markSetupCompleted.
 */
package com.draritor.controller.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** First-run controller setup: search, pick a controller, connect, then Start Using. */
@Composable
fun BleSetupScreen(vm: MainViewModel) {
    val view = LocalView.current
    val state by vm.ble.state.collectAsState()
    // This runs once when the screen enters composition. It scans only when not already connected,
    // so an existing link goes straight to the success view.
    LaunchedEffect(Unit) { if (!vm.ble.state.value.connected) vm.ble.scan() }

    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        @Composable
        fun title(text: String) = Text(text, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        @Composable
        fun hint(text: String) = Text(text, color = SubText, fontSize = 14.sp)

        // The order matters. connect keeps the device list, and a failed attempt leaves the list
        // in place, so connecting and failed must be checked before the list branch or they would
        // never show.
        when {
            state.connected -> {
                title(L("ble_setup.success"))
                state.deviceName?.let { hint(it) }
                ActionButton(L("ble_setup.start_using")) { hapticTap(view); vm.markSetupCompleted() }
            }
            state.connecting -> title(L("ble_setup.connecting"))
            state.failed -> {
                title(L("ble_setup.failed"))
                hint(L("ble_setup.please_retry"))
                // scan clears failed and empties the list, which moves the screen to the searching
                // view.
                ActionButton(L("ble_setup.retry_btn")) { hapticTap(view); vm.ble.scan() }
            }
            // After the 10 s scan timeout ends with devices found, the list stays on screen, with
            // Retry in place of Cancel.
            state.scanning || state.devices.isNotEmpty() -> {
                if (state.scanning) {
                    title(L("ble_setup.searching"))
                    hint(L("ble_setup.ensure_power"))
                }
                // The count is inserted into the localised text with format.
                hint(L("ble_setup.found_n").format(state.devices.size))
                state.devices.forEach { device ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
                            .clickable { hapticTap(view); vm.ble.connect(device.address) }
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(device.name, color = Color.White, fontSize = 16.sp)
                            Text(device.address, color = SubText, fontSize = 12.sp)
                        }
                        Text(L("status.connect"), color = PCYAN, fontSize = 14.sp)
                    }
                }
                Spacer(Modifier.height(8.dp))
                if (state.scanning) {
                    // If nothing has been found when the user cancels, the screen falls through to
                    // the not-found view.
                    TextButton(onClick = { vm.ble.stopScan() }) { Text(L("ble_setup.cancel"), color = TextColor) }
                } else {
                    ActionButton(L("ble_setup.retry")) { hapticTap(view); vm.ble.scan() }
                }
            }
            else -> {
                title(L("ble_setup.not_found"))
                hint(L("ble_setup.ensure_nearby"))
                ActionButton(L("ble_setup.retry")) { hapticTap(view); vm.ble.scan() }
            }
        }
    }
}
