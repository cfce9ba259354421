/*
 * Checks which screen MainActivity opens depending on `ble_setup_completed`: Home with working tab
 * switches when it is true, the controller search screen when it is false.
 */
package com.draritor.controller

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to true))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun setupCompletedShowsHomeAndTheSettingsTabSwitches() {
        compose.onNodeWithText("Home").assertExists()
        compose.onNodeWithText("Settings").performClick()
        // "Bluetooth" appears only on Settings, so its absence after tapping Home shows the tab
        // switched back.
        compose.onNodeWithText("Bluetooth").assertExists()
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Bluetooth").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to false))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstRunShowsTheSetupScreen() {
        // With setup not completed, the search screen shows and the Home tab does not.
        compose.onNodeWithText("Searching for controller...").assertExists()
        compose.onNodeWithText("Home").assertDoesNotExist()
    }
}
