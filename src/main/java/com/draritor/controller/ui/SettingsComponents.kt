/*
 * Supplies the shared look of the settings screens: theme colours and small composables that the
 * screens stack inside a LazyColumn. SettingsTopBar heads a screen, SectionHeader labels a group,
 * and SettingsSection draws the card that holds the rows. ActionButton and SegmentedSelectorItem
 * give full-width controls. None of these components keep state: the selected index and every
 * click are handed back to the caller, which decides what changes.
 */
package com.draritor.controller.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Theme colours of the settings screens.
val SubText = Color(0xFF8E8E93)
val TextColor = Color.White.copy(alpha = 0.82f)
val CardBorder = Color.White.copy(alpha = 0.12f)
val Surface0 = Color(0xFF141414)
val DStatusOK = Color(0xFF32D74B)
val PCYAN = Color(0xFF4FD8EB)

/** Boot default options: index 0 is off, index n is preset n. */
val BootModeOptions: List<String> get() = listOf(L("boot.off")) + (1..3).map { "${L("boot.preset_n")} $it" }

/**
 * A back arrow is followed by the screen title. The arrow only calls onBack, so the caller decides
 * what going back means, such as clearing a page value.
 */
@Composable
fun SettingsTopBar(title: String, onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = L("common.back"), tint = Color.White)
        }
        Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A rounded card of rows with an optional footnote below it. */
@Composable
fun SettingsSection(footer: String? = null, content: @Composable ColumnScope.() -> Unit) {
    // The card is a translucent white fill with 12 dp rounded corners, and the rows added by
    // content stack vertically inside it.
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp)),
        content = content
    )
    // The footer is emitted after the card, not inside it, so it lands in the caller's layout
    // below the card. With null, nothing extra is drawn.
    if (footer != null) {
        Text(footer, color = SubText, fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp, top = 6.dp))
    }
}

@Composable
fun SectionHeader(text: String) {
    Text(text, color = SubText, fontSize = 13.sp, modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 4.dp))
}

@Composable
fun ActionButton(label: String, onClick: () -> Unit) {
    // The button is fixed at 48 dp tall and full width, white with black bold text, and it passes
    // the click straight to onClick.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Black),
        shape = RoundedCornerShape(12.dp)
    ) { Text(label, fontWeight = FontWeight.Bold) }
}

/** A row of equal options; the selected one is filled. */
@Composable
fun SegmentedSelectorItem(options: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().border(1.dp, CardBorder, RoundedCornerShape(10.dp)).padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        // Every option gets weight 1, so all widths are equal. Three options each take a third of
        // the space left after the 3 dp padding and gaps.
        options.forEachIndexed { i, option ->
            val selected = i == selectedIndex
            // The selected option is filled white with black text, and the others stay
            // transparent. A selectedIndex outside the list, such as -1, leaves every option
            // unfilled. A tap passes the option's index to onSelect.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(if (selected) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { onSelect(i) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(option, color = if (selected) Color.Black else TextColor, fontSize = 14.sp)
            }
        }
    }
}
