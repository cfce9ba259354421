/*
 * Lets the user build a custom LED effect and then either send it straight to the device or store
 * it as a named preset. CustomEffectEditor keeps all editor state in remembered Compose state: the
 * chosen CustomMode, a segment count of 3, 6 or 8, eight colour slots, the slot being edited and
 * two dialog flags. Tapping a circle opens ColorPickerDialog for that slot. Apply passes the
 * colour list and the mode and count state holders to doApply, which builds a set_state JSON
 * command and sends it through vm.ble. Save opens a name dialog that passes only the first
 * segmentCount colours to vm.saveCustomEffect.
 */
package com.draritor.controller.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draritor.controller.model.CustomMode
import com.draritor.controller.model.LedColor
import org.json.JSONArray
import org.json.JSONObject

@Composable
fun CustomEffectEditor(vm: MainViewModel, title: String, onBack: () -> Unit) {
    val view = LocalView.current
    // Kept as the state object as well as a delegated var, because doApply receives the holder
    // itself and reads its value when Apply is pressed.
    val selectedModeState = remember { mutableStateOf(CustomMode.Static) }
    var selectedMode by selectedModeState
    // Starts at 3, the first option of the segment selector; like the mode, the holder is handed
    // to doApply.
    val segmentCountState = remember { mutableIntStateOf(3) }
    var segmentCount by segmentCountState
    var showNameDialog by remember { mutableStateOf(false) }
    var customName by remember { mutableStateOf("") }
    // Always holds eight slots, one per circle in the grid, whatever the segment count; only the
    // first segmentCount are applied or saved. Because it is a snapshot state list, replacing an
    // element recomposes the circles.
    val colors = remember { mutableStateListOf(
        LedColor(255,0,0), LedColor(0,255,0), LedColor(0,0,255), LedColor(255,255,0),
        LedColor(255,0,255), LedColor(0,255,255), LedColor(255,128,0), LedColor(128,0,255)
    )}
    // -1 means no slot is being edited; a value from 0 to 7 opens the colour picker for that slot
    // further down.
    var editingIndex by remember { mutableIntStateOf(-1) }
    // Also decides which arrow the trailing icon shows, up while the menu is open and down
    // otherwise.
    var modeExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SettingsTopBar(title = title, onBack = onBack)

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            item {
                Spacer(modifier = Modifier.height(2.dp))
            }

            // Effect selector
            item {
                SectionHeader("Effect")
                Box {
                    // Read-only with a no-op onValueChange, so the field only shows the current
                    // mode label and cannot be typed into.
                    OutlinedTextField(
                        value = selectedMode.label,
                        onValueChange = {},
                        readOnly = true,
                        trailingIcon = {
                            Icon(
                                if (modeExpanded) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                                null,
                                tint = SubText
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            unfocusedTextColor = TextColor,
                            focusedTextColor = Color.White,
                            unfocusedBorderColor = CardBorder,
                            focusedBorderColor = Color(0xFFC9A96E),
                            cursorColor = Color(0xFFC9A96E)
                        ),
                        shape = RoundedCornerShape(10.dp)
                    )
                    // Transparent overlay sized to the field and declared after it, so it is drawn
                    // on top and a tap anywhere on the field opens the menu instead of reaching
                    // the field.
                    Box(
                        Modifier
                            .matchParentSize()
                            .clickable { modeExpanded = true }
                    )
                    DropdownMenu(
                        expanded = modeExpanded,
                        onDismissRequest = { modeExpanded = false },
                        modifier = Modifier.background(Surface0)
                    ) {
                        // One item per CustomMode entry; the selected one is tinted gold, and
                        // choosing any item also closes the menu.
                        CustomMode.entries.forEach { m ->
                            DropdownMenuItem(
                                text = { Text(m.label, color = if (selectedMode == m) Color(0xFFC9A96E) else TextColor) },
                                onClick = { hapticTap(view); selectedMode = m; modeExpanded = false }
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(2.dp))
            }

            item {
                SectionHeader("Segments")
            }

            // Segments and color grid
            item {
                // The index maps 3, 6 and 8 to options 0, 1 and 2, and any other count shows as 8.
                // Choosing a count greys every slot from that count to the end, e.g. picking 3
                // sets slots 3 to 7 to (64,64,64) while picking 8 leaves all slots unchanged. It
                // also resets editingIndex, which closes any open colour picker.
                SegmentedSelectorItem(
                    options = listOf("3", "6", "8"),
                    selectedIndex = when(segmentCount) { 3 -> 0; 6 -> 1; else -> 2 },
                    onSelect = {
                        val n = listOf(3,6,8)[it]
                        segmentCount = n
                        for (i in n until 8) colors[i] = LedColor(64,64,64)
                        editingIndex = -1
                    }
                )
                Spacer(modifier = Modifier.height(2.dp))
                SectionHeader("Colors")
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Surface0, RoundedCornerShape(14.dp))
                        .border(1.dp, CardBorder, RoundedCornerShape(14.dp))
                        .padding(10.dp)
                ) {
                    // Two rows of four give indexes row * 4 + col, i.e. 0 to 3 on the first row
                    // and 4 to 7 on the second, so each of the eight slots gets one circle.
                    repeat(2) { row ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            repeat(4) { col ->
                                val i = row * 4 + col
                                if (i < 8) {
                                    val c = colors[i]
                                    // Built from the slot's r, g and b channels with full opacity.
                                    val color = Color(c.r, c.g, c.b)
                                    // Remembered per circle so each clickable keeps one
                                    // interaction source across recompositions; with indication
                                    // null a tap shows no ripple, and the thicker white ring marks
                                    // the slot being edited instead.
                                    val interactionSource = remember { MutableInteractionSource() }
                                    Box(
                                        modifier = Modifier
                                            .size(48.dp)
                                            .clip(CircleShape)
                                            .background(color)
                                            .then(
                                                if (editingIndex == i) Modifier.border(2.5.dp, Color(0xFFFFFFFF), CircleShape)
                                                else Modifier.border(1.dp, CardBorder, CircleShape)
                                            )
                                            .clickable(
                                                interactionSource = interactionSource,
                                                indication = null,
                                                onClick = { hapticTap(view); editingIndex = i }
                                            )
                                    )
                                }
                            }
                        }
                        // Adds the gap only between the two rows, not after the second.
                        if (row == 0) Spacer(modifier = Modifier.height(8.dp))
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "Tap a circle to change its color",
                        color = SubText,
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
            }

            // Buttons
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Sends the current grid to the device without storing it; doApply reads the
                    // mode and count from their holders at the moment of the tap.
                    Button(
                        onClick = { hapticTap(view); doApply(colors, vm, segmentCountState, selectedModeState) },
                        modifier = Modifier.weight(1f).height(52.dp),
                        colors = ButtonDefaults.buttonColors(DStatusOK),
                        shape = RoundedCornerShape(12.dp)
                    ) { Text("Apply", color = Color.Black, fontWeight = FontWeight.Bold) }
                    // Clears any name left from an earlier attempt before the dialog opens.
                    OutlinedButton(
                        onClick = { hapticTap(view); customName = ""; showNameDialog = true },
                        modifier = Modifier.weight(1f).height(52.dp),
                        border = BorderStroke(1.dp, Color(0xFFC9A96E)),
                        shape = RoundedCornerShape(12.dp)
                    ) { Text("Save", color = Color(0xFFC9A96E), fontWeight = FontWeight.Bold) }
                }
            }

            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }

    // Color picker dialog
    if (editingIndex >= 0) {
        // Shown only while a slot is being edited. Picking writes the new colour into that slot.
        // Both picking and dismissing reset editingIndex to -1, and the dialog disappears on the
        // next recomposition.
        ColorPickerDialog(
            current = colors[editingIndex],
            onDismiss = { editingIndex = -1 },
            onPick = { colors[editingIndex] = it; editingIndex = -1 }
        )
    }

    if (showNameDialog) {
        // On confirm, a blank or all-space name falls back to selectedMode.label, and only the
        // first segmentCount colours are stored together with the count, e.g. three colours for a
        // count of 3 even though the grid still shows eight.
        AlertDialog(
            onDismissRequest = { showNameDialog = false },
            title = { Text("Save as custom preset", color = Color.White) },
            text = {
                OutlinedTextField(
                    value = customName,
                    onValueChange = { customName = it },
                    label = { Text("Preset name") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                        cursorColor = Color(0xFFC9A96E), focusedBorderColor = Color(0xFFC9A96E)
                    )
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    val name = customName.trim().ifEmpty { selectedMode.label }
                    vm.saveCustomEffect(name, selectedMode, colors.take(segmentCount), segmentCount)
                    customName = ""; showNameDialog = false
                }) { Text("Save", color = PCYAN) }
            },
            dismissButton = {
                TextButton(onClick = { showNameDialog = false }) {
                    // Cancel only closes the dialog; the typed name stays in customName until Save
                    // is pressed again, which clears it.
                    Text("Cancel", color = TextColor)
                }
            },
            containerColor = Color(0xFF1A1A1A)
        )
    }
}

/** Sends set_state with the first segmentCount colours as segments spread over the 81 LEDs. */
internal fun doApply(
    colors: List<LedColor>,
    vm: MainViewModel,
    segmentCountState: MutableIntState,
    selectedModeState: MutableState<CustomMode>
) {
    // Values are read from the holders at call time, so the command matches what the editor shows
    // when Apply is tapped.
    val segmentCount = segmentCountState.intValue
    val selectedMode = selectedModeState.value
    // Fixed strip length that the segments share between them.
    val ledCount = 81
    val segs = JSONArray()
    for (i in 0 until segmentCount) {
        // Multiplying before the integer division keeps the rounding to each boundary, so each
        // stop equals the next segment's start and the last stop is always 81. For 3 segments this
        // gives 0-27, 27-54 and 54-81; for 6 the boundaries are 0, 13, 27, 40, 54, 67, 81; for 8
        // they are 0, 10, 20, 30, 40, 50, 60, 70, 81.
        val start = ledCount * i / segmentCount
        val stop = ledCount * (i + 1) / segmentCount
        // Needs colors to hold at least segmentCount entries; the editor's list always has eight,
        // and the selector only sets 3, 6 or 8.
        val c = colors[i]
        val seg = JSONObject().apply {
            put("start", start)
            put("stop", stop)
            // col is an array of colour arrays, here holding a single [r, g, b] triple, e.g.
            // [[255,0,0]] for the first default slot.
            put("col", JSONArray().apply { put(JSONArray().apply { put(c.r); put(c.g); put(c.b) }) })
        }
        // Segments are appended in index order, so the array runs from LED 0 up to 81.
        segs.put(seg)
    }
    // The message always carries on=true together with the mode's firmwareKey and the segment
    // array built above, and is passed to sendCommand as a JSONObject.
    vm.ble.sendCommand(
        JSONObject().apply {
            put("cmd", "set_state")
            put("on", true)
            put("effect", selectedMode.firmwareKey)
            put("seg", segs)
        }
    )
}
