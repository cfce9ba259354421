/*
 * Draws the main settings tab and also routes between it and three full-screen sub-pages. page is
 * kept with rememberSaveable so it survives activity recreation. While page is set, the function
 * returns that sub-screen early, and each sub-screen's back callback clears it again. Otherwise a
 * lazy list shows the controller's Bluetooth state and found devices, the vehicle picker, the
 * language choice, links to the sub-pages and an about block. Controller actions go to vm.ble,
 * while robot status comes from a RobotViewModel obtained with viewModel().
 */
package com.draritor.controller.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.draritor.controller.ble.BleController
import com.draritor.controller.model.CarModel
import com.draritor.controller.model.DeviceState
import com.draritor.controller.ota.OtaService

/** Settings: Bluetooth, vehicle, language, the feature screens and about. */
@Composable
fun SettingsTab(vm: MainViewModel, bleState: BleController.BleState, deviceState: DeviceState) {
    val view = LocalView.current
    val context = LocalContext.current
    // viewModel() returns the same RobotViewModel for the owner in scope on every composition, so
    // the robot page and the about row share its state.
    val robotVm: RobotViewModel = viewModel()
    var page by rememberSaveable { mutableStateOf<String?>(null) }
    // The firmware update stage and image are remembered before the early return below, so they
    // keep their values while a sub-page is shown. State remembered after that return leaves
    // composition and starts afresh when the list comes back.
    val otaStage = remember { mutableStateOf<OtaService.Stage>(OtaService.Stage.Idle) }
    val otaImage = remember { mutableStateOf<ByteArray?>(null) }
    val back = { page = null }
    // Each branch returns the sub-screen in place of the list. A null page, or any value not
    // listed, falls through and the list is shown.
    when (page) {
        "custom" -> return CustomEffectEditor(vm, L("settings.custom_effects"), back)
        "boot" -> return BootConfigScreen(vm, L("settings.boot_config"), back)
        "robot" -> return RobotSettingsScreen(robotVm, L("settings.robot_settings"), back)
    }
    // These are wrapped as State so the about items read the newest bleState and deviceState when
    // they run, not the values captured when they were built.
    val bleStateState = rememberUpdatedState(bleState)
    val deviceStateState = rememberUpdatedState(deviceState)
    val robotState by robotVm.ble.state.collectAsState()
    val robotInfo by robotVm.ble.deviceInfo.collectAsState()
    // This is remembered after the early return, so it is read again from Lang each time the list
    // reappears.
    val savedCode = remember { mutableStateOf(Lang.getSavedCode()) }
    // versionName can be null, which is shown as an empty string. The value is read once while
    // this list stays composed.
    val appVersion = remember {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        item {
            SectionHeader(L("settings.ble_connection"))
            SettingsSection {
                // The checks run in order, so a state that is both connecting and scanning reads
                // as connecting.
                SettingsRow(L("settings.status"), L(
                    when {
                        bleState.connected -> "status.connected"
                        bleState.connecting -> "status.connecting"
                        bleState.scanning -> "status.scanning"
                        else -> "status.disconnected"
                    }
                ))
                SettingsRow(L("settings.device"), bleState.deviceName ?: "—")
                SettingsRow(L("settings.address"), bleState.deviceAddress ?: "—")
                // Found devices are listed only while disconnected, and each row connects by
                // address.
                if (!bleState.connected) {
                    bleState.devices.forEach { device ->
                        SettingsRow(device.name, L("status.connect")) { vm.ble.connect(device.address) }
                    }
                }
                SettingsRow(L("settings.search_device"), onClick = { vm.ble.scan() })
                if (bleState.connected) SettingsRow(L("settings.disconnect"), onClick = { vm.ble.disconnect() })
                // Re-pair disconnects and then clears the setup flag. BleSettingsTest checks that
                // the setup search screen appears afterwards.
                SettingsRow(L("settings.re_pair"), onClick = { vm.ble.disconnect(); vm.clearSetupCompleted() })
            }
        }
        item { SectionHeader(L("settings.vehicle")) }
        // One item is built per CarModel.all entry, by index.
        items(CarModel.all.size) { i -> VehiclePickerItemContent(view, i) }
        item {
            SectionHeader(L("settings.language"))
            SettingsSection {
                AppLanguage.entries.forEach { lang ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = LanguageSelectTap(view, lang, savedCode))
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(lang.displayName, color = TextColor, fontSize = 15.sp)
                        Spacer(Modifier.weight(1f))
                        // The tick follows savedCode, and the tap handler built by
                        // LanguageSelectTap is given that same state.
                        if (savedCode.value == lang.code) Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White)
                    }
                }
            }
        }
        item {
            SectionHeader(L("settings.features"))
            SettingsSection {
                // Each link plays a haptic tap and sets page, which the when above turns into the
                // sub-screen on the next composition.
                SettingsRow(L("settings.custom_effects"), onClick = { hapticTap(view); page = "custom" })
                SettingsRow(L("settings.boot_config"), onClick = { hapticTap(view); page = "boot" })
                SettingsRow(L("settings.robot_settings"), onClick = { hapticTap(view); page = "robot" })
            }
        }
        item { SectionHeader(L("settings.about")) }
        // This is called on the list scope itself and not inside item, so it can add its own
        // items.
        AboutScreenItem(bleStateState, deviceStateState)
        item { AboutRobotItem(robotState, robotInfo) }
        item { with(AboutVersionItem(appVersion)) { Content() } }
        item { FirmwareUpdateItem(vm, otaStage, otaImage) }
    }
}

/** A label with an optional value on the right; tappable when onClick is given. */
@Composable
internal fun SettingsRow(label: String, value: String? = null, onClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A row with a click and no value reads as an action and is drawn in full white. Rows that
        // show a value use the dimmer text colour.
        Text(label, color = if (onClick != null && value == null) Color.White else TextColor, fontSize = 15.sp)
        Spacer(Modifier.weight(1f))
        if (value != null) Text(value, color = SubText, fontSize = 14.sp)
    }
    // Every row draws its own divider below it, including the last row of a card.
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = Color.White.copy(alpha = 0.08f))
}
