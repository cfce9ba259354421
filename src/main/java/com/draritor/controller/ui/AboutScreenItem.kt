/*
 * Adds one lazy-list entry that draws a black rounded card describing the controller. It reads two
 * Compose State holders, the BLE connection state and the device state. Because their values are
 * read inside the item's composable lambda, the card recomposes whenever either one changes. While
 * disconnected, only the status row is shown. Once connected, brand, model name, firmware and
 * serial rows appear. Labels other than the model label come from L with string keys.
 */
package com.draritor.controller.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.draritor.controller.ble.BleController
import com.draritor.controller.model.DeviceState

/**
 * As an extension on LazyListScope, this must be called inside a lazy list's content block, not
 * from an ordinary composable body. Taking State instead of plain values moves the reads into the
 * item lambda.
 */
internal fun LazyListScope.AboutScreenItem(
    bleState: State<BleController.BleState>,
    deviceState: State<DeviceState>,
) {
    // The whole card goes into a single item, so the list treats it as one entry.
    item {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black, RoundedCornerShape(12.dp))
                .border(0.5.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                L("about.controller"),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )

            Row(verticalAlignment = Alignment.Top) {
                Text(
                    L("settings.status"),
                    color = Color.White.copy(alpha = 0.82f),
                    fontSize = 13.sp
                )
                Spacer(Modifier.weight(1f))
                // The connected flag picks both the key and the colour. For example,
                // connected=true gives L("status.connected") in green, and false gives
                // L("status.disconnected") in gray.
                Text(
                    L(if (bleState.value.connected) "status.connected" else "status.disconnected"),
                    color = if (bleState.value.connected) Color.Green else Color.Gray,
                    fontSize = 12.sp
                )
            }

            // Every row below depends on this flag, so after a disconnect they disappear even if
            // deviceState still holds values.
            if (bleState.value.connected) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        L("about.brand"),
                        color = Color.White.copy(alpha = 0.82f),
                        fontSize = 13.sp
                    )
                    Spacer(Modifier.weight(1f))
                    // An empty brand string falls back to "DrariTor", so the row is never blank while
                    // connected.
                    Text(
                        deviceState.value.brand.ifEmpty { "DrariTor" },
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                }

                // The model row is left out entirely when deviceName is null. An empty but
                // non-null name still produces a row whose value is blank.
                bleState.value.deviceName?.let { deviceName ->
                    Row(verticalAlignment = Alignment.Top) {
                        Text(
                            "型号",
                            color = Color.White.copy(alpha = 0.82f),
                            fontSize = 13.sp
                        )
                        Spacer(Modifier.weight(1f))
                        Text(
                            deviceName,
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 12.sp
                        )
                    }
                }

                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        L("about.firmware"),
                        color = Color.White.copy(alpha = 0.82f),
                        fontSize = 13.sp
                    )
                    Spacer(Modifier.weight(1f))
                    // An empty version shows a dash placeholder. Otherwise a "v" prefix is added,
                    // so "1.2.3" is shown as "v1.2.3".
                    Text(
                        if (deviceState.value.fwVersion.isEmpty()) "—"
                        else "v${deviceState.value.fwVersion}",
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                }

                // Serial: the reported device id, else the BLE address
                val sn = when {
                    // deviceId is used whenever it is non-empty. With an empty id, the BLE address
                    // is used instead, and a null address becomes "".
                    deviceState.value.deviceId.isNotEmpty() -> deviceState.value.deviceId
                    else -> bleState.value.deviceAddress ?: ""
                }
                // When both the id and the address are missing, sn is empty and the serial row is
                // skipped rather than shown blank.
                if (sn.isNotEmpty()) {
                    Row(verticalAlignment = Alignment.Top) {
                        Text(
                            L("about.serial"),
                            color = Color.White.copy(alpha = 0.82f),
                            fontSize = 13.sp
                        )
                        Spacer(Modifier.weight(1f))
                        Text(
                            sn,
                            color = Color.White.copy(alpha = 0.4f),
                            fontSize = 11.sp
                        )
                    }
                }
            }
        }
    }
}
