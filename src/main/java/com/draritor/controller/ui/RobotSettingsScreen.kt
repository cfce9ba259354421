/*
 * Builds the robot settings screen from the state flows that RobotViewModel exposes through its
 * ble object and its config. Each flow is collected as Compose state, so an emission recomposes
 * whatever reads it. Taps in the list call ble or robotVm methods, and the new values come back
 * through the same flows rather than being set here. The lazy list shows connection, voice
 * control, effect library, voice shortcuts, mode settings and device info, in that order.
 * SaveField, Selector and AddShortcut hold edits locally until the user saves, picks or adds.
 */
package com.draritor.controller.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draritor.controller.model.LightConnectionState
import com.draritor.controller.model.RobotConnectionState
import com.draritor.controller.model.VoiceShortcut

/**
 * This is a getter and not a stored value because OutlinedTextFieldDefaults.colors is composable
 * and can only run during composition. Each read builds the colour set again, and both text field
 * kinds in this file use it.
 */
private val fieldColors @Composable get() = OutlinedTextFieldDefaults.colors(
    unfocusedTextColor = TextColor, focusedTextColor = Color.White, unfocusedBorderColor = CardBorder,
    focusedBorderColor = Color(0xFFC9A96E), cursorColor = Color(0xFFC9A96E)
)

/** Robot settings: connection and light controller, voice control, effect library, shortcuts, robot mode. */
@Composable
fun RobotSettingsScreen(robotVm: RobotViewModel, title: String, onBack: () -> Unit) {
    // Each collectAsState subscribes while this screen is composed, and a new emission recomposes
    // the parts that read the value.
    val ble = robotVm.ble
    val state by ble.state.collectAsState()
    val info by ble.deviceInfo.collectAsState()
    val lights by ble.scannedLights.collectAsState()
    val light by ble.lightState.collectAsState()
    val config by robotVm.config.collectAsState()
    // The list is read once per composition and passed on, so the library rows, the shortcut
    // labels and AddShortcut all use the same list.
    val defs = effectDefs

    Column(modifier = Modifier.fillMaxSize()) {
        SettingsTopBar(title, onBack)
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            item {
                SectionHeader(L("robot.connection"))
                SettingsSection {
                    // The when is an expression with no else, so it must cover every connection
                    // state. A new state will not compile until it gets a label key.
                    SettingsRow(L("robot.robot_label"), L(when (state) {
                        RobotConnectionState.Connected -> "status.connected"
                        RobotConnectionState.Connecting -> "status.connecting"
                        RobotConnectionState.Scanning -> "status.scanning"
                        RobotConnectionState.Disconnected -> "status.disconnected"
                    }))
                    // Only Connected offers Disconnect. Scanning and Connecting still show the
                    // search row, so a tap there calls startScan again.
                    if (state == RobotConnectionState.Connected) SettingsRow(L("robot.disconnect"), onClick = { ble.disconnect() })
                    else SettingsRow(L("robot.search_robot"), onClick = { ble.startScan() })
                    // The value is copied into a local because light is a delegated property,
                    // which Kotlin cannot smart-cast. The local lets l.name and l.leds be read
                    // after the is check below.
                    val l = light
                    SettingsRow(L("robot.light_label"), L(when (l) {
                        is LightConnectionState.Connected -> "status.connected"
                        LightConnectionState.Connecting -> "status.connecting"
                        LightConnectionState.Scanning -> "status.scanning"
                        LightConnectionState.Disconnected -> "status.disconnected"
                    }))
                    if (l is LightConnectionState.Connected) {
                        // The translated text must hold one format placeholder, which receives the
                        // LED count of the bound controller.
                        SettingsRow(l.name, L("robot.leds").format(l.leds))
                        // The else branch with the scan list shows only once lightState is no
                        // longer Connected.
                        SettingsRow(L("robot.change_controller"), onClick = { ble.unbindLight() })
                    } else {
                        // Each scanned light gets its own row and is bound by its name, so two
                        // lights with the same name lead to the same bindLight call.
                        lights.forEach { sl -> SettingsRow(sl.name, L("status.connect")) { ble.bindLight(sl.name) } }
                        SettingsRow(L("robot.search_light"), onClick = { ble.scanLights() })
                    }
                }
            }
            item {
                SectionHeader(L("robot.voice_control"))
                SettingsSection {
                    // The field starts from config.wakeWord. A save sends the trimmed text, and
                    // the field refills from whatever config then holds.
                    SaveField(L("robot.wake_word"), config.wakeWord) { robotVm.setWakeWord(it) }
                    // The codes double as label keys: "zh" is shown with the text of
                    // robot.lang_zh, and the picked code is what setLanguage receives.
                    Selector(L("robot.language"), listOf("zh", "en"), "robot.lang_", config.language) { robotVm.setLanguage(it) }
                    Selector(L("robot.response_mode"), listOf("voice_anim", "anim_only", "silent"), "robot.mode_", config.responseMode) {
                        robotVm.setResponseMode(it)
                    }
                }
            }
            item { SectionHeader(L("robot.effect_library")) }
            // Keys are effect ids, so ids must be unique, because a lazy list does not accept
            // duplicate keys.
            items(defs, key = { it.id }) { def ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable { ble.applyEffect(def.effect, def.bri, def.col0, def.col1, def.col2, def.speed, def.intensity) }
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The dot shows the entry's own colour, not its col0 to col2 values.
                    Box(Modifier.size(14.dp).background(def.color, CircleShape))
                    Spacer(Modifier.width(10.dp))
                    Text(def.name, color = TextColor, fontSize = 15.sp)
                    Spacer(Modifier.weight(1f))
                    // The switch position follows config.enabledEffects and not a local flag.
                    // toggleEffect adds or removes the id, and the new config moves the switch.
                    Switch(checked = def.id in config.enabledEffects, onCheckedChange = { robotVm.toggleEffect(def.id) })
                }
            }
            item { SectionHeader(L("robot.voice_shortcuts")) }
            // The rows have no key, and deletion goes by position. Index i refers to
            // config.shortcuts as last composed, and a removal recomposes the list with new
            // indices.
            itemsIndexed(config.shortcuts) { i, sc ->
                Row(modifier = Modifier.fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Action shortcuts show their action. Effect shortcuts show the library name,
                    // or the raw effectId when no library entry has that id.
                    val target = if (sc.isAction) sc.action else defs.firstOrNull { it.id == sc.effectId }?.name ?: sc.effectId
                    Text("${sc.phrase} → $target", color = TextColor, fontSize = 15.sp, modifier = Modifier.weight(1f))
                    // Brightness 0 means the effect keeps its own brightness, so only positive
                    // values are shown: 128 appears, 0 does not.
                    if (sc.brightness > 0) Text("${sc.brightness}", color = SubText, fontSize = 14.sp)
                    IconButton(onClick = { robotVm.removeShortcut(i) }) {
                        Icon(Icons.Filled.Delete, contentDescription = L("custom.delete"), tint = SubText)
                    }
                }
            }
            // Each new VoiceShortcut goes to addShortcut. It appears in the list above only when
            // config emits the updated shortcuts.
            item { AddShortcut(defs) { robotVm.addShortcut(it) } }
            item {
                SectionHeader(L("robot.mode_settings"))
                SettingsSection {
                    // This works like the language selector. "lan" is labelled by robot.conn_lan,
                    // and that code is passed to setConnectionMode.
                    Selector(L("robot.conn_mode"), listOf("hotspot", "lan", "auto"), "robot.conn_", config.connectionMode) {
                        robotVm.setConnectionMode(it)
                    }
                    // This is saved like the wake word: blank input is ignored and other input is
                    // trimmed before setLanIP.
                    SaveField(L("robot.lan_ip"), config.lightLanIP) { robotVm.setLanIP(it) }
                    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(L("robot.ring_sync"), color = TextColor, fontSize = 15.sp)
                        Spacer(Modifier.weight(1f))
                        // The switch follows config.ringSyncEnabled and sends the requested value
                        // to setRingSync.
                        Switch(checked = config.ringSyncEnabled, onCheckedChange = { robotVm.setRingSync(it) })
                    }
                }
            }
            item {
                SectionHeader(L("robot.device_info"))
                SettingsSection {
                    // An empty name or firmware shows a dash. Battery has no such check and prints
                    // whatever number info holds, followed by %.
                    SettingsRow(L("robot.device_name"), info.name.ifEmpty { "—" })
                    SettingsRow(L("robot.firmware"), info.firmware.ifEmpty { "—" })
                    SettingsRow(L("robot.battery"), "${info.battery}%")
                }
                Spacer(Modifier.height(12.dp))
                ActionButton(L("robot.factory_reset")) { robotVm.factoryReset() }
                Spacer(Modifier.height(20.dp))
            }
        }
    }
}

/** A text field filled from the robot's value, sent with Save. */
@Composable
private fun SaveField(label: String, value: String, onSave: (String) -> Unit) {
    // The state is keyed on value. When the robot's value changes, the remembered text resets to
    // it and any unsaved edit is dropped. While value stays the same, typing only changes the
    // local text.
    var text by remember(value) { mutableStateOf(value) }
    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = text, onValueChange = { text = it }, label = { Text(label) }, singleLine = true,
            colors = fieldColors, shape = RoundedCornerShape(10.dp), modifier = Modifier.weight(1f)
        )
        // Blank input is ignored. Other input is trimmed, so "  hi  " is saved as "hi", while the
        // field keeps showing the untrimmed text until value changes.
        TextButton(onClick = { if (text.isNotBlank()) onSave(text.trim()) }) { Text(L("robot.save"), color = PCYAN) }
    }
}

/** A label over a segmented choice of [codes], each shown by the key [keyPrefix] + code. */
@Composable
private fun Selector(label: String, codes: List<String>, keyPrefix: String, selected: String, onSelect: (String) -> Unit) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
        Text(label, color = TextColor, fontSize = 15.sp, modifier = Modifier.padding(bottom = 6.dp))
        // indexOf gives -1 when selected is not among the codes, and then no segment is filled.
        // The callback maps the tapped index back to its code, so index 1 of [zh, en] sends "en".
        SegmentedSelectorItem(codes.map { L(keyPrefix + it) }, codes.indexOf(selected)) { onSelect(codes[it]) }
    }
}

/** Phrase, effect from the library and brightness (0 leaves the effect's own). */
@Composable
private fun AddShortcut(defs: List<EffectDef>, onAdd: (VoiceShortcut) -> Unit) {
    var phrase by remember { mutableStateOf("") }
    // defs must not be empty, because first() throws on an empty list. The first entry is the
    // preselected effect.
    var effectId by remember { mutableStateOf(defs.first().id) }
    // 0 is the start value, meaning the shortcut keeps the effect's own brightness.
    var bri by remember { mutableFloatStateOf(0f) }
    var expanded by remember { mutableStateOf(false) }
    SettingsSection {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
            OutlinedTextField(
                value = phrase, onValueChange = { phrase = it }, label = { Text(L("robot.phrase")) }, singleLine = true,
                colors = fieldColors, shape = RoundedCornerShape(10.dp), modifier = Modifier.fillMaxWidth()
            )
            Box(modifier = Modifier.padding(top = 6.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { expanded = true }.padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label is empty if effectId is no longer in defs.
                    Text(defs.firstOrNull { it.id == effectId }?.name ?: "", color = TextColor, fontSize = 15.sp)
                    Spacer(Modifier.weight(1f))
                    Icon(Icons.Filled.ArrowDropDown, null, tint = SubText)
                }
                // Choosing an entry stores its id and closes the menu. Dismissing the menu keeps
                // the previous choice.
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }, modifier = Modifier.background(Surface0)) {
                    defs.forEach { def ->
                        DropdownMenuItem(text = { Text(def.name, color = TextColor) }, onClick = { effectId = def.id; expanded = false })
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(L("settings.brightness"), color = TextColor, fontSize = 15.sp)
                Spacer(Modifier.weight(1f))
                Text("${bri.toInt()}", color = SubText, fontSize = 14.sp)
            }
            // The slider gives floats from 0 to 255, and toInt truncates, so 127.8 is shown and
            // saved as 127.
            Slider(
                value = bri, onValueChange = { bri = it }, valueRange = 0f..255f,
                colors = SliderDefaults.colors(thumbColor = Color.White, activeTrackColor = Color.White,
                    inactiveTrackColor = Color.White.copy(alpha = 0.1f))
            )
            ActionButton(L("robot.add_shortcut")) {
                // Nothing is added for a blank phrase. After an add only the phrase is cleared;
                // the chosen effect and brightness stay for the next shortcut.
                if (phrase.isNotBlank()) {
                    onAdd(VoiceShortcut(phrase = phrase.trim(), effectId = effectId, brightness = bri.toInt()))
                    phrase = ""
                }
            }
        }
    }
}
