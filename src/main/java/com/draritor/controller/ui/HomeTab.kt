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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draritor.controller.ble.BleController
import com.draritor.controller.model.DeviceState
import com.draritor.controller.model.EffectCategory
import com.draritor.controller.model.LedColor
import com.draritor.controller.model.LightingEffect
import com.draritor.controller.model.PresetEffects
import kotlin.math.roundToInt

/** A preset, or else a custom effect, by id. */
internal fun effectById(id: String, custom: List<LightingEffect>): LightingEffect? =
    PresetEffects.all.firstOrNull { it.id == id } ?: custom.firstOrNull { it.id == id }

/**
 * Home: status, power, brightness, the effect wheels, the colour picker and the active mode pack.
 * [onWheel] hears whether the wheel is open, with the cancel that restores the effect from before.
 */
@Composable
fun HomeTab(
    vm: MainViewModel,
    bleState: BleController.BleState,
    deviceState: DeviceState,
    onWheel: (Boolean, () -> Unit) -> Unit = HomeTabNoopLambda,
) {
    val view = LocalView.current
    val wheelCategory = remember { mutableStateOf<String?>(null) }
    val preWheelEffect = remember { mutableStateOf<LightingEffect?>(null) }
    val showPicker = remember { mutableStateOf(false) }
    val pendingCustomColor = remember { mutableStateOf<LedColor?>(null) }
    val nameInput = remember { mutableStateOf("") }
    val packs by vm.modePacks.collectAsState()
    val activePackId by vm.activePackId.collectAsState()
    val custom by vm.customEffects.collectAsState()
    val reportWheel by rememberUpdatedState(onWheel)

    // Whichever way the wheel closes (its Apply, or the tab bar's cancel clearing the category),
    // the change of category reports it.
    LaunchedEffect(wheelCategory.value) {
        if (wheelCategory.value != null) reportWheel(true, HomeTabWheelCategoryLambda(preWheelEffect, vm, wheelCategory))
        else reportWheel(false, {})
    }
    val openWheel = { category: String ->
        preWheelEffect.value = vm.currentEffect.value
        wheelCategory.value = category
    }

    val category = wheelCategory.value
    if (category != null) {
        val effects = when (category) {
            "dynamic" -> PresetEffects.all.filter { it.category == EffectCategory.Dynamic }
            "static" -> PresetEffects.all.filter { it.category == EffectCategory.Recommended || it.category == EffectCategory.Featured }
            else -> custom
        }
        ArcWheelScreen(vm, effects, onClose = { wheelCategory.value = null })
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            L(if (bleState.connected) "status.connected" else "status.disconnected"),
                            color = if (bleState.connected) DStatusOK else SubText, fontSize = 13.sp
                        )
                        Text(bleState.deviceName ?: "—", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Text(L("home.power"), color = SubText, fontSize = 13.sp)
                    Spacer(Modifier.width(6.dp))
                    Switch(checked = deviceState.powerOn, onCheckedChange = { hapticTap(view); vm.togglePower() })
                }
            }
            item {
                Text("${L("settings.brightness")}  ${deviceState.brightness}", color = SubText, fontSize = 13.sp)
                // Every move goes to the view model, which sends only the latest value.
                Slider(
                    value = deviceState.brightness.toFloat(),
                    onValueChange = { vm.setBrightness(it.roundToInt()) },
                    valueRange = 0f..255f
                )
            }
            item {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    TileButton(L("home.dynamic")) { openWheel("dynamic") }
                    TileButton(L("home.static")) { openWheel("static") }
                    TileButton(L("home.custom")) { openWheel("custom") }
                    TileButton(L("home.color_picker")) { showPicker.value = true }
                }
            }
            item {
                SectionHeader(L("pack.mode_packs"))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    packs.forEach { pack ->
                        val selected = pack.id == activePackId
                        Text(
                            L(pack.name),
                            color = if (selected) Color.Black else TextColor,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .background(if (selected) Color.White else Color.White.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
                                .clickable { hapticTap(view); vm.setActivePackId(pack.id) }
                                .padding(horizontal = 14.dp, vertical = 7.dp)
                        )
                    }
                }
            }
            val pack = packs.firstOrNull { it.id == activePackId }
            if (pack == null) {
                item { Text(L("home.go_to_effects"), color = SubText, fontSize = 14.sp) }
            } else {
                items(pack.effectIds.mapNotNull { effectById(it, custom) }) { fx ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
                            .clickable { hapticTap(view); vm.applyEffect(fx) }
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(Modifier.size(14.dp).background(fx.color.toComposeColor(), CircleShape))
                        Spacer(Modifier.width(10.dp))
                        Text(effectName(fx.id, fx.name), color = TextColor, fontSize = 15.sp)
                    }
                }
            }
        }
    }

    if (showPicker.value) {
        ColorPickerDialog(
            current = deviceState.primaryColor,
            onDismiss = { showPicker.value = false },
            onPick = { vm.setColor(it) },
            onColorChanged = { vm.setColor(it) },
            onAddCustom = { nameInput.value = ""; pendingCustomColor.value = it }
        )
    }
    pendingCustomColor.value?.let { color ->
        AlertDialog(
            onDismissRequest = HomeTabDismissCustomLambda(view, pendingCustomColor),
            title = { Text(L("custom.name_title"), color = Color.White) },
            text = {
                OutlinedTextField(
                    value = nameInput.value,
                    onValueChange = HomeTabNameChangeLambda(nameInput),
                    label = { Text(L("custom.name_placeholder")) },
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = HomeTabSaveCustomLambda(view, vm, color, nameInput, pendingCustomColor)) {
                    Text(L("custom.save"), color = PCYAN)
                }
            },
            dismissButton = {
                TextButton(onClick = HomeTabDismissCustomLambda(view, pendingCustomColor)) {
                    Text(L("common.cancel"), color = TextColor)
                }
            },
            containerColor = Color(0xFF1A1A1A)
        )
    }
}
