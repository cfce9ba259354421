/*
 * Shows and edits a device's three boot presets and which one starts by default, syncing them over
 * BLE through `vm.ble`. On entry the screen takes over `onStateReceived`, sends `get_boot`, and
 * fills the shared snapshot lists from the reply. `BootSlotSection` edits those same lists in
 * place for one slot index. Saving is done by `saveBootConfig`, which reads the lists and sends
 * `set_boot` commands one at a time, awaiting each reply. The two JSON builders turn an effect id
 * into the `stateJson` strings those commands carry.
 */
package com.draritor.controller.ui

import android.view.View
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draritor.controller.model.LightingEffect
import com.draritor.controller.model.PresetEffects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// 预设不存在时按效果名生成最简状态
internal fun buildStateJsonForEffect(effectId: String): String {
    // Looks the id up in `PresetEffects.all`. If no preset matches, it returns a fixed minimal
    // state that keeps the raw id as the effect name. For example, an unknown id "abc" gives
    // {"on":true,"bri":255,"effect":"abc","transition":100}. There is no speed, intensity, colour
    // or segment data in that case.
    val fx = PresetEffects.all.find { it.id == effectId }
        ?: return JSONObject().apply {
            put("on", true)
            put("bri", 255)
            put("effect", effectId)
            put("transition", 100)
        }.toString()
    return buildStateJsonForLightingEffect(fx)
}

/**
 * Builds a full state object from a preset. Optional fields (speed, intensity, extra colours,
 * segments) are written only when they are non-null. The result is returned as a compact JSON
 * string, ready to embed in a `set_boot` command.
 */
internal fun buildStateJsonForLightingEffect(fx: LightingEffect): String {
    val obj = JSONObject().apply {
        put("on", true)
        put("bri", fx.brightness)
        // A preset without an effect key is sent as "solid".
        put("effect", fx.effectKey ?: "solid")
        fx.speed?.let { put("speed", it) }
        fx.intensity?.let { put("intensity", it) }
        // Top-level colours are hex strings in a fixed order: primary, then secondary, then
        // tertiary. Only the primary is always present.
        val cols = JSONArray()
        cols.put(fx.color.toHex())
        fx.secondaryColor?.let { cols.put(it.toHex()) }
        // If the secondary colour is null but the tertiary is set, the tertiary ends up second in
        // the array. With two entries the receiver cannot tell which slot it came from.
        fx.tertiaryColor?.let { cols.put(it.toHex()) }
        put("col", cols)
        val segs = fx.segments
        // A null segment list leaves out "seg" entirely. An empty list still writes an empty "seg"
        // array.
        if (segs != null) {
            val segArr = JSONArray()
            segs.forEach { seg ->
                segArr.put(JSONObject().apply {
                    put("start", seg.start)
                    // The model's `end` field is written under the key "stop".
                    put("stop", seg.end)
                    // Unlike the top-level hex strings, segment colour is a nested array holding a
                    // single [r, g, b] numeric triple.
                    put("col", JSONArray().apply {
                        put(JSONArray().apply {
                            put(seg.color.r)
                            put(seg.color.g)
                            put(seg.color.b)
                        })
                    })
                })
            }
            put("seg", segArr)
        }
        // Both the preset path and the fallback path use the same fixed transition value.
        put("transition", 100)
    }
    return obj.toString()
}

/**
 * Writes all three slots and then the default slot to the device. It takes state holders rather
 * than plain values, so it reads whatever the UI holds when the coroutine body runs. It reports
 * the outcome through `savedMessage`. The lists must each have at least three entries.
 */
internal fun saveBootConfig(
    coroutineScope: CoroutineScope,
    slotEffects: SnapshotStateList<String>,
    slotFollowups: SnapshotStateList<String>,
    vm: MainViewModel,
    slotFollowupValid: SnapshotStateList<Boolean>,
    slotDelays: SnapshotStateList<Float>,
    activeSlot: MutableIntState,
    savedMessage: MutableState<in String>,
) {
    // Commands go out strictly in sequence because each `sendCommandAwait` is suspended on before
    // the next is built. The order per slot is the main preset, then its optional follow-up, and
    // finally the default slot.
    coroutineScope.launch {
        var allOk = true
        // `allOk` starts true and becomes false at the first failed send. That send ends the loop.
        for (i in 0 until 3) {
            val hasEffect = slotEffects[i].isNotEmpty()
            val hasFollowup = slotFollowups[i].isNotEmpty()
            // 指令 1：主预设
            val cmd1 = JSONObject().apply {
                put("cmd", "set_boot")
                put("slotIndex", i)
                // An empty slot is still sent, with `valid` false and no other fields. This is how
                // a cleared slot reaches the device.
                put("valid", hasEffect)
                if (hasEffect) {
                    put("effectKey", slotEffects[i])
                    // The slider delay is a Float, truncated to whole milliseconds. Slider steps
                    // land on multiples of 100, so 2500f becomes 2500.
                    put("delayMs", slotDelays[i].toInt())
                    // The duration is fixed at 3000 ms for every slot; no control on this screen
                    // changes it.
                    put("durationMs", 3000)
                    put("auto", true)
                    put("stateJson", buildStateJsonForEffect(slotEffects[i]))
                }
            }
            // A failure stops before any later slot is written and also skips the default-slot
            // command. Slots already sent stay written on the device.
            if (!vm.ble.sendCommandAwait(cmd1)) {
                allOk = false
                break
            }
            // 指令 2：新后续（通过 stateJson 设置）
            if (hasEffect && (hasFollowup || slotFollowupValid[i])) {
                val cmd2 = JSONObject().apply {
                    put("cmd", "set_boot")
                    put("slotIndex", i)
                    put("followupValid", true)
                    // When the follow-up exists only on the device, `followupStateJson` is left
                    // out and the command carries only the flag.
                    if (hasFollowup) {
                        put("followupStateJson", buildStateJsonForEffect(slotFollowups[i]))
                    }
                }
                if (!vm.ble.sendCommandAwait(cmd2)) {
                    allOk = false
                    break
                }
            }
        }
        // 指令 3：启动默认模式
        if (allOk) {
            val activeCmd = JSONObject().apply {
                put("cmd", "set_boot")
                put("activeSlot", activeSlot.intValue)
            }
            allOk = vm.ble.sendCommandAwait(activeCmd)
        }
        // Success shows the localized `boot.saved` text; any failure shows a fixed error string.
        // The screen later compares against `boot.saved` to pick the message colour.
        savedMessage.value = if (allOk) L("boot.saved") else "保存失败：单条数据仍过大或蓝牙未就绪"
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BootConfigScreen(vm: MainViewModel, title: String, onBack: () -> Unit) {
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // -1 means no default slot; 0 to 2 select a preset.
    val activeSlotState = remember { mutableIntStateOf(-1) }
    var activeSlot by activeSlotState
    // These four lists are indexed by slot, 0 to 2. They are shared with `BootSlotSection`, which
    // writes into them directly.
    val slotEffects = remember { mutableStateListOf("", "", "") }
    val slotFollowups = remember { mutableStateListOf("", "", "") }
    val slotFollowupValid = remember { mutableStateListOf(false, false, false) }
    val slotDelays = remember { mutableStateListOf(0f, 0f, 0f) }
    val savedMessageState = remember { mutableStateOf<String?>(null) }
    var savedMessage by savedMessageState
    var activePickerExpanded by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the screen enters composition. It undoes itself when
    // the screen leaves.
    DisposableEffect(Unit) {
        // The existing handler is kept so replies that are not boot data still reach it, and so it
        // can be restored on dispose.
        val prevCallback = vm.ble.onStateReceived
        vm.ble.onStateReceived = { json ->
            if (json.has("slots")) {
                val slots = json.getJSONArray("slots")
                for (i in 0 until 3) {
                    // The reply must hold at least three slot objects, each with `valid` and
                    // `delayMs`. `getJSONObject` and `getInt` throw on missing entries.
                    val s = slots.getJSONObject(i)
                    // An invalid slot becomes "", which every other part of this screen reads as
                    // not configured.
                    slotEffects[i] = if (s.getBoolean("valid")) s.getString("effectKey") else ""
                    slotDelays[i] = s.getInt("delayMs").toFloat()
                    // Only the flag is stored; `slotFollowups` is not filled from the device. A
                    // device-side follow-up therefore shows as "configured" with no effect name.
                    slotFollowupValid[i] = s.optBoolean("followupValid", false)
                }
                activeSlot = json.getInt("activeSlot")
            } else {
                // Anything else goes to the handler that was installed before this screen, if
                // there was one.
                prevCallback?.invoke(json)
            }
        }
        // The request is sent after the handler is installed, so the reply cannot arrive before
        // something is listening for it.
        vm.ble.sendCommand(JSONObject().apply { put("cmd", "get_boot") })
        onDispose { vm.ble.onStateReceived = prevCallback }
    }

    // Passes the state objects themselves, not their current values. This lets `saveBootConfig`
    // both read and write them.
    fun doSave() = saveBootConfig(
        scope, slotEffects, slotFollowups, vm, slotFollowupValid, slotDelays, activeSlotState, savedMessageState
    )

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
                Spacer(Modifier.height(8.dp))
            }

            // 启动默认模式
            item {
                SettingsSection(footer = L("boot.active_footer")) {
                    // The default-slot picker shares the `activeSlot` state with the slot cards,
                    // which show a check mark on the active one.
                    ExposedDropdownMenuBox(expanded = activePickerExpanded, onExpandedChange = { activePickerExpanded = it }) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .menuAnchor()
                                .padding(horizontal = 16.dp, vertical = 14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(L("boot.active_preset"), color = Color.White.copy(alpha = 0.82f), fontSize = 15.sp)
                            Spacer(Modifier.weight(1f))
                            // Option index is `activeSlot + 1`, so -1 shows option 0. A value with
                            // no matching option shows "-".
                            Text(
                                text = BootModeOptions.getOrElse(activeSlot + 1) { "-" },
                                color = if (activePickerExpanded) Color.White.copy(alpha = 0.82f) else Color.White.copy(alpha = 0.4f),
                                fontSize = 15.sp
                            )
                        }
                        ExposedDropdownMenu(
                            expanded = activePickerExpanded,
                            onDismissRequest = { activePickerExpanded = false }
                        ) {
                            // Option index `value` maps to slot `value - 1`. Option 0 is always
                            // enabled and sets -1; option k is enabled only while slot k-1 has an
                            // effect, so an empty slot cannot be picked as default.
                            BootModeOptions.forEachIndexed { value, label ->
                                DropdownMenuItem(
                                    text = { Text(label) },
                                    onClick = { hapticTap(view); activeSlot = value - 1; activePickerExpanded = false },
                                    // 只有已配置效果的预设组可设为默认
                                    enabled = value == 0 || slotEffects.getOrNull(value - 1)?.isNotEmpty() == true,
                                    colors = MenuDefaults.itemColors()
                                )
                            }
                        }
                    }
                }
            }

            item {
                Spacer(Modifier.height(20.dp))
            }

            // 3 个预设组：效果 + 延迟
            for (i in 0 until 3) {
                // Clearing resets all four per-slot values. If the cleared slot was the default,
                // the default drops back to -1, keeping the default on a configured slot.
                item {
                    BootSlotSection(
                        index = i,
                        isActive = i == activeSlot,
                        slotEffects = slotEffects,
                        slotFollowups = slotFollowups,
                        slotFollowupValid = slotFollowupValid,
                        slotDelays = slotDelays,
                        view = view,
                        onClear = {
                            slotEffects[i] = ""
                            slotFollowups[i] = ""
                            slotFollowupValid[i] = false
                            slotDelays[i] = 0f
                            if (activeSlot == i) activeSlot = -1
                        },
                        onNotConfigured = { if (activeSlot == i) activeSlot = -1 }
                    )
                }
            }

            item {
                Spacer(Modifier.height(20.dp))

                // Each tap starts a new save coroutine. Nothing here stops a second tap while an
                // earlier save is still sending.
                ActionButton(label = L("boot.save")) {
                    hapticTap(view)
                    doSave()
                }

                if (savedMessage != null) {
                    Spacer(Modifier.height(12.dp))
                    // The colour is green only when the text equals the localized success string;
                    // any other message uses the theme error colour.
                    Text(
                        text = savedMessage!!,
                        color = if (savedMessage == L("boot.saved")) Color(0xFF32D74B) else MaterialTheme.colorScheme.error,
                        fontSize = 13.sp
                    )
                }
            }

            item {
                Spacer(Modifier.height(16.dp))
                Text(
                    text = L("boot.hint"),
                    color = Color.White.copy(alpha = 0.35f),
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Renders one slot card that edits the shared lists at `index`: effect picker, follow-up picker,
 * delay slider and clear actions. The follow-up, delay and clear controls appear only while the
 * slot has an effect. Choosing "not configured" or clearing the slot calls back to the parent so
 * the default slot can be reset.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BootSlotSection(
    index: Int,
    isActive: Boolean,
    slotEffects: MutableList<String>,
    slotFollowups: MutableList<String>,
    slotFollowupValid: MutableList<Boolean>,
    slotDelays: MutableList<Float>,
    view: View,
    onClear: () -> Unit,
    // A slot left without an effect stops being the default.
    onNotConfigured: () -> Unit
) {
    val hasEffect = slotEffects[index].isNotEmpty()
    // If the stored id no longer matches any preset, the raw id is shown instead of a name.
    val effectName = if (!hasEffect) L("boot.not_configured")
        else PresetEffects.all.find { it.id == slotEffects[index] }?.name ?: slotEffects[index]
    val hasFollowup = slotFollowups[index].isNotEmpty()
    // 设备上已有后续模式，但本地没有选择
    val followupFromDevice = slotFollowupValid[index] && !hasFollowup
    // Three display cases: a local choice shows its name (or raw id), a device-only follow-up
    // shows the generic configured text, and otherwise "none".
    val followupName = if (hasFollowup)
        PresetEffects.all.find { it.id == slotFollowups[index] }?.name ?: slotFollowups[index]
        else if (followupFromDevice) L("boot.followup_configured")
        else L("boot.followup_none")

    Spacer(Modifier.height(6.dp))
    Row(
        modifier = Modifier.padding(start = 4.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Slots are shown 1-based, so index 0 appears as number 1.
        Text("${L("boot.preset_n")} ${index + 1}", color = Color.White.copy(alpha = 0.45f), fontSize = 13.sp)
        if (isActive) {
            Spacer(Modifier.width(6.dp))
            Icon(Icons.Filled.CheckCircle, contentDescription = null,
                modifier = Modifier.size(14.dp), tint = Color.Green)
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
    ) {
        // 效果选择
        var effectExpanded by remember { mutableStateOf(false) }
        // Picking a preset stores only its id. The delay and follow-up lists for the slot are left
        // as they were.
        ExposedDropdownMenuBox(expanded = effectExpanded, onExpandedChange = { effectExpanded = it }) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(L("boot.effect"), color = Color.White.copy(alpha = 0.82f), fontSize = 15.sp)
                Spacer(Modifier.weight(1f))
                Text(effectName, color = if (hasEffect) Color.White.copy(alpha = 0.82f) else Color.White.copy(alpha = 0.4f), fontSize = 15.sp)
            }
            ExposedDropdownMenu(
                expanded = effectExpanded,
                onDismissRequest = { effectExpanded = false }
            ) {
                // Clearing the effect here leaves the follow-up and delay values in the lists.
                // They are hidden, and on save the slot is sent as invalid without its follow-up.
                DropdownMenuItem(
                    text = { Text(L("boot.not_configured")) },
                    onClick = { hapticTap(view); slotEffects[index] = ""; onNotConfigured(); effectExpanded = false },
                    colors = MenuDefaults.itemColors()
                )
                PresetEffects.all.forEach { fx ->
                    DropdownMenuItem(
                        text = { Text(fx.name) },
                        onClick = { hapticTap(view); slotEffects[index] = fx.id; effectExpanded = false },
                        colors = MenuDefaults.itemColors()
                    )
                }
            }
        }

        // `followupExpanded` is remembered inside this branch, so it resets to closed whenever the
        // slot loses its effect and regains it.
        if (hasEffect) {
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = Color.White.copy(alpha = 0.08f))

            // 后续模式选择
            var followupExpanded by remember { mutableStateOf(false) }
            ExposedDropdownMenuBox(expanded = followupExpanded, onExpandedChange = { followupExpanded = it }) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor()
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(L("boot.followup"), color = Color.White.copy(alpha = 0.82f), fontSize = 15.sp)
                    Spacer(Modifier.weight(1f))
                    Text(
                        followupName,
                        color = if (!hasFollowup && !followupFromDevice) Color.White.copy(alpha = 0.4f) else Color.White.copy(alpha = 0.82f),
                        fontSize = 15.sp
                    )
                }
                ExposedDropdownMenu(
                    expanded = followupExpanded,
                    onDismissRequest = { followupExpanded = false }
                ) {
                    // Choosing "none" clears only the local choice. A follow-up flagged by the
                    // device stays flagged, so the row keeps showing it as configured.
                    DropdownMenuItem(
                        text = { Text(L("boot.followup_none")) },
                        onClick = { hapticTap(view); slotFollowups[index] = ""; followupExpanded = false },
                        colors = MenuDefaults.itemColors()
                    )
                    PresetEffects.all.forEach { fx ->
                        DropdownMenuItem(
                            text = { Text(fx.name) },
                            onClick = { hapticTap(view); slotFollowups[index] = fx.id; followupExpanded = false },
                            colors = MenuDefaults.itemColors()
                        )
                    }
                }
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = Color.White.copy(alpha = 0.08f))

            // 延迟 + 滑块（合并：显示文字在上，滑块在下，同一卡片）
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(L("boot.delay"), color = Color.White.copy(alpha = 0.82f), fontSize = 15.sp)
                Spacer(Modifier.weight(1f))
                // Delay is stored in milliseconds and shown in seconds with one decimal. For
                // example, 2500f becomes "2.5".
                Text("${String.format("%.1f", slotDelays[index] / 1000f)} ${L("boot.seconds")}", color = Color.White.copy(alpha = 0.5f), fontSize = 15.sp)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = Color.White.copy(alpha = 0.08f))
            // 49 steps over 0 to 5000 give 51 stops, 100 ms apart, so every value the slider
            // reports is a multiple of 100.
            Slider(
                value = slotDelays[index],
                onValueChange = { slotDelays[index] = it },
                modifier = Modifier.padding(16.dp, vertical = 4.dp),
                valueRange = 0f..5000f,
                steps = 49,
                colors = SliderDefaults.colors(
                    thumbColor = Color.White,
                    activeTrackColor = Color.White,
                    inactiveTrackColor = Color.White.copy(alpha = 0.1f)
                )
            )

            // 存在后续模式时显示清除按钮
            if (hasFollowup || followupFromDevice) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = Color.White.copy(alpha = 0.08f))
                // Unlike the "none" menu item, this clears both the local choice and the device
                // flag. On save the slot then gets no follow-up command at all.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            hapticTap(view)
                            slotFollowups[index] = ""
                            slotFollowupValid[index] = false
                        }
                        .padding(horizontal = 16.dp, vertical = 14.dp)
                ) {
                    Text(
                        L("boot.clear_followup"),
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }
            }

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = Color.White.copy(alpha = 0.08f))

            // 清除该预设组（恒可点击）
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        hapticTap(view)
                        // The parent's `onClear` resets the whole slot, including the default-slot
                        // reset.
                        onClear()
                    }
                    .padding(horizontal = 16.dp, vertical = 14.dp)
            ) {
                Text(L("boot.clear_preset"), color = Color.Red.copy(alpha = 0.8f), fontSize = 15.sp)
            }
        }
    }
}
