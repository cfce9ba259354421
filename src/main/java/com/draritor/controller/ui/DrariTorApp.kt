package com.draritor.controller.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The app: the controller setup until it is completed, then the Home / Settings tabs. Re-pairing
 * in Settings clears the setup flag, which brings the setup back.
 */
@Composable
fun DrariTorApp(vm: MainViewModel) {
    var setupDone by remember { mutableStateOf(vm.isSetupCompleted()) }
    val context = LocalContext.current
    DisposableEffect(Unit) {
        val prefs = context.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE)
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "ble_setup_completed") setupDone = vm.isSetupCompleted()
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
    if (!setupDone) {
        BleSetupScreen(vm)
        return
    }

    val view = LocalView.current
    val selectedTab = remember { mutableIntStateOf(0) }
    val bleState = vm.ble.state.collectAsState()
    val deviceState = vm.deviceState.collectAsState()
    val wheelOpen = remember { mutableStateOf(false) }
    val onWheelCancel = remember { mutableStateOf<(() -> Unit)?>(null) }
    Scaffold(
        containerColor = Color.Black,
        bottomBar = {
            if (wheelOpen.value) {
                // While the wheel is open the bar only offers to cancel it.
                Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                    TextButton(onClick = WheelCancelTap(view, onWheelCancel)) {
                        Text(L("common.cancel"), color = Color.White, fontSize = 16.sp)
                    }
                }
            } else {
                NavigationBar(containerColor = Color(0xFF0A0A0A)) {
                    val tabs = listOf(
                        Triple(L("tab.home"), Icons.Filled.Home, DrariTorAppContentTabZeroLambda(view, selectedTab)),
                        Triple(L("tab.settings"), Icons.Filled.Settings, DrariTorAppContentTabOneLambda(view, selectedTab)),
                    )
                    tabs.forEachIndexed { i, (label, icon, onClick) ->
                        val selected = selectedTab.intValue == i
                        NavigationBarItem(
                            selected = selected,
                            onClick = onClick,
                            icon = { Icon(icon, contentDescription = null, tint = tabColors(selected)) },
                            label = { Text(label, color = tabColors(selected)) },
                            colors = NavigationBarItemDefaults.colors(indicatorColor = Color.White.copy(alpha = 0.12f))
                        )
                    }
                }
            }
        }
    ) { padding ->
        MainScreenContent(padding, vm, selectedTab, bleState, deviceState, wheelOpen, onWheelCancel)
    }
}
