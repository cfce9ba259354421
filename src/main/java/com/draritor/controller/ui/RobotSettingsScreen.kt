package com.draritor.controller.ui

import androidx.compose.runtime.Composable

@Composable
fun RobotSettingsScreen(robotVm: RobotViewModel, title: String, onBack: () -> Unit) {
    SettingsTopBar(title, onBack)
}
