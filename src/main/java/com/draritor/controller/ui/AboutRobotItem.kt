/*
 * Renders the robot card for a lazy list as a black rounded panel with a title, a status row and,
 * while connected, detail rows for firmware, device name and battery. The connection state sets
 * the status text and colour and decides whether any details appear, while each field of info
 * decides whether its own row is drawn.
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.draritor.controller.model.RobotConnectionState
import com.draritor.controller.model.RobotDeviceInfo

@Composable
internal fun LazyItemScope.AboutRobotItem(robotBle: RobotConnectionState, info: RobotDeviceInfo) {
    // Only the Connected state counts, so any other RobotConnectionState value shows as
    // disconnected and hides the details.
    val robotConnected = robotBle == RobotConnectionState.Connected

    // Background and border share one 12dp shape so the outline follows the rounded fill, and the
    // padding comes after both, so it insets the content, not the drawn panel.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black, RoundedCornerShape(12.dp))
            .border(0.5.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(L("settings.robot"), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Row {
            Text(L("settings.status"), color = Color.White.copy(alpha = 0.82f), fontSize = 13.sp)
            // The weighted spacer takes the leftover width and pushes the value text to the right
            // edge.
            Spacer(Modifier.weight(1f))
            Text(
                if (robotConnected) L("status.connected") else L("status.disconnected"),
                color = if (robotConnected) Color.Green else Color.Gray,
                fontSize = 12.sp,
            )
        }
        // Device details are only shown while the robot is connected.
        if (robotConnected) {
            // An empty string skips its row instead of showing a blank value, and the same holds
            // for the name below.
            if (info.firmware.isNotEmpty()) Row { Text(L("about.firmware"), color = Color.White.copy(alpha = 0.82f), fontSize = 13.sp); Spacer(Modifier.weight(1f)); Text(info.firmware, color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp) }
            if (info.name.isNotEmpty()) Row { Text(L("about.device_name"), color = Color.White.copy(alpha = 0.82f), fontSize = 13.sp); Spacer(Modifier.weight(1f)); Text(info.name, color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp) }
            // A battery value of zero or below hides the row, so 0 never appears, while 57 renders
            // as "57%".
            if (info.battery > 0) Row { Text(L("about.battery"), color = Color.White.copy(alpha = 0.82f), fontSize = 13.sp); Spacer(Modifier.weight(1f)); Text("${info.battery}%", color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp) }
        }
    }
}
