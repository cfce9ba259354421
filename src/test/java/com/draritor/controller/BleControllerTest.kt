/*
 * Runs MainActivity under Robolectric and drives its Compose UI by visible text, checking both the
 * screens and what reached standIns.light. Rule order matters: standIns at order 0 seeds the
 * preferences before the compose rule at order 1 starts the activity. That way the language and
 * the setup flag are already in place at launch. BleSetupTest starts with setup not completed, and
 * BleSettingsTest starts with it completed.
 */
package com.draritor.controller

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.draritor.controller.model.LedColor
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BleSetupTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to false))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun searchConnectStartUsingAndTheNextStartSkipsSetup() {
        compose.onNodeWithText("Found 1 device(s)").assertExists()
        compose.onNodeWithText(standIns.light.name).performClick()
        // This gives the connection time to finish before the connected flag is checked.
        compose.advance(100)
        assertTrue(standIns.light.connected)
        compose.onNodeWithText("Connected!").assertExists()
        compose.onNodeWithText("Start Using").performClick()
        compose.onNodeWithText("Home").assertExists()
        // On connecting the app asked for the state, and the reply filled the device state.
        assertEquals(1, standIns.light.commands("get_state").size)
        assertEquals("2.3.1", compose.vm.deviceState.value.fwVersion)

        // Recreating the activity keeps the stored setup flag, so the app opens on Home and the
        // search screen is absent.
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("Home").assertExists()
        compose.onNodeWithText("Searching for controller...").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class BleSettingsTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to true))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun settingsShowsTheControllerDisconnectsSearchesAndRePairs() {
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Search Device").performClick()
        compose.onNodeWithText(standIns.light.name).performClick()
        compose.advance(100)
        compose.onNodeWithText("Connected").assertExists()
        compose.onNodeWithText(standIns.light.address).assertExists()
        compose.onNodeWithText("Disconnect").performClick()
        // waitForIdle lets the disconnect settle before the flag and the label are checked.
        compose.waitForIdle()
        assertFalse(standIns.light.connected)
        compose.onNodeWithText("Disconnected").assertExists()
        compose.onNodeWithText("Re-pair").performClick()
        compose.onNodeWithText("Searching for controller...").assertExists()
    }

    @Test
    fun sendCommandAwaitIsFalseWhenNotConnectedOrWhenTheWriteFails() {
        // The answer comes on the main looper, as the app's own callers wait for it.
        fun send(slot: Int): Boolean? {
            // ok stays null if sendCommandAwait has not returned after advance(10), so null means
            // the call gave no answer.
            var ok: Boolean? = null
            compose.vm.viewModelScope.launch { ok = compose.vm.ble.sendCommandAwait(JSONObject().put("cmd", "set_boot").put("activeSlot", slot)) }
            compose.advance(10)
            return ok
        }
        // Before any connection the command is refused with false.
        assertEquals(false, send(1))
        compose.connectLight(standIns)
        assertEquals(true, send(1))
        // failOn is asked about each write, and returning true makes every later write fail.
        standIns.light.failOn = { true }
        assertEquals(false, send(2))
        // Slot 1 comes from the second, successful send, which shows the failed third send did not
        // change the light.
        assertEquals(1, standIns.light.activeSlot)
    }

    @Test
    fun aPartialStateNotificationChangesOnlyItsOwnFields() {
        compose.connectLight(standIns)
        val before = compose.vm.deviceState.value
        // The notification carries only bri and col. 0x102030 splits into red 0x10, green 0x20 and
        // blue 0x30.
        standIns.light.notify(JSONObject().put("bri", 42).put("col", JSONArray().put(0x102030)))
        compose.advance(10)
        val after = compose.vm.deviceState.value
        // Comparing against a copy of the earlier state checks that every other field kept its
        // value.
        assertEquals(before.copy(brightness = 42, primaryColor = LedColor(0x10, 0x20, 0x30)), after)
    }
}
