/*
 * Renders a black rounded card with a bold "App" heading above two label/value rows: one shows a
 * fixed brand name and the other shows the version string passed to the constructor. The class
 * holds only that string. Its Content extension has to be called from within a LazyColumn item
 * scope.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 关于页 [AboutScreen] 的 LazyColumn 中显示品牌与应用版本的卡片。
 */
class AboutVersionItem(
    private val appVersion: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Background and border come before padding in the modifier chain, so they cover the whole
        // card while the 14dp padding only insets the text. spacedBy puts 8dp between the heading
        // and each row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black, RoundedCornerShape(12.dp))
                .border(0.5.dp, Color.White.copy(0.08f), RoundedCornerShape(12.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("App", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(L("about.brand"), color = Color.White.copy(0.82f), fontSize = 13.sp)
                // The weighted Spacer takes all the width left over in the Row, which pushes the
                // value text to the right edge; the version row below repeats this pattern.
                Spacer(Modifier.weight(1f))
                Text("Lumora", color = Color.White.copy(0.50f), fontSize = 12.sp)
            }
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(L("about.app_version"), color = Color.White.copy(0.82f), fontSize = 13.sp)
                Spacer(Modifier.weight(1f))
                Text(appVersion, color = Color.White.copy(0.50f), fontSize = 12.sp)
            }
        }
    }
}
