/*
 * Tests the robot side through RobotViewModel and RobotStub. One test covers the Robot Settings
 * screen: connecting, authenticating, filling fields from the robot's reported config, binding a
 * light, and saving the wake word and shortcuts. The others check how the view model's `ble` maps
 * notification JSON onto `lightState`, `scannedLights` and `config`. Each step that makes the app
 * or the robot send something is followed by looper time (`tap`, `notify`, `advance`), so the
 * messages are handled before the assertions.
 */
package com.draritor.controller

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.draritor.controller.model.LightConnectionState
import com.draritor.controller.model.ScannedLight
import com.draritor.controller.ui.RobotViewModel
import java.math.BigInteger
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RobotTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to true))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val robot get() = standIns.robot

    /**
     * Scrolls the list that offers scroll-to-index until `text` is composed, then returns that
     * node by text; `let` discards the scroll result.
     */
    private fun find(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        .let { compose.onNodeWithText(text) }

    private fun tap(text: String) {
        find(text).performClick()
        compose.advance(10)
    }

    private fun connectRobot(): RobotViewModel {
        // ViewModelProvider on the activity returns the activity-scoped RobotViewModel, the same
        // instance the screens use.
        val vm = ViewModelProvider(compose.activity)[RobotViewModel::class.java]
        compose.runOnIdle { vm.ble.startScan() }
        // 600 ms, the same wait the Search Robot test uses, covers the scan and the connection.
        compose.advance(600)
        return vm
    }

    private fun notify(json: JSONObject) {
        robot.notify(json)
        compose.advance(10)
    }

    @Test
    fun robotSettingsConnectsFillsFromTheSnapshotSyncsAndBindsALight() {
        // Sets the robot's state before connecting, so the screen must show "Hi Car" and the "go
        // red" shortcut taken from its config.
        robot.wake = "Hi Car"
        robot.shortcuts = JSONArray().put(JSONObject().put("phrase", "go red").put("effect", "sport_red").put("bri", 200))
        compose.onNodeWithText("Settings").performClick()
        tap("Robot Settings")
        compose.onNodeWithText("Search Robot").performClick()
        compose.advance(600)
        compose.onNodeWithText("Connected").assertExists()
        // The device info read and both first commands wait their turn on the link.
        find("76%")
        // An exact list: the commands must be exactly auth, get_config and light_status, in that
        // order.
        assertEquals(listOf("auth", "get_config", "light_status"), robot.received.map { it.getString("cmd") })
        // The expected auth answer is the SHA-256 of the nonce as lowercase hex. BigInteger drops
        // leading zeros, so `padStart` restores the full 64 characters.
        val digest = MessageDigest.getInstance("SHA-256").digest(robot.nonce.toByteArray())
        assertEquals(listOf(BigInteger(1, digest).toString(16).padStart(64, '0')), robot.authResponses)

        tap("Search Light")
        robot.lights.forEach { compose.onNodeWithText(it.getString("name")).assertExists() }
        tap("DrariTor-LC07")
        compose.onNodeWithText("81 LEDs").assertExists()
        // Two "Connected" labels: one for the robot and one for the bound light.
        assertEquals(2, compose.onAllNodesWithText("Connected").fetchSemanticsNodes().size)

        find("Hi Car").performTextReplacement("Hey Car")
        // More than one Save button exists, so the first matching node is clicked.
        compose.onAllNodesWithText("Save").onFirst().performClick()
        compose.advance(10)
        assertEquals("Hey Car", robot.wake)

        find("Phrase").performTextInput("lights off")
        tap("Add Shortcut")
        // The preset shortcut is listed as phrase → effect name, with "sport_red" shown as "Sport
        // Red".
        find("go red → Sport Red")
        // Deletes the first shortcut, "go red", leaving only the new one on the robot.
        compose.onAllNodesWithContentDescription("Delete").onFirst().performClick()
        compose.advance(10)
        // In the first sync, index 1 is the new shortcut after "go red". It has no "bri" because
        // no brightness was set for it.
        val added = robot.commands("sync_shortcuts").first().getJSONArray("maps").getJSONObject(1)
        assertEquals("lights off", added.getString("phrase"))
        assertFalse(added.has("bri"))
        assertEquals(1, robot.shortcuts.length())
        assertEquals("lights off", robot.shortcuts.getJSONObject(0).getString("phrase"))
    }

    @Test
    fun lightRepliesSetTheLightStateByTheirFields() {
        val ble = connectRobot().ble
        notify(JSONObject().put("light", "LC-X").put("ok", true).put("leds", 42))
        // A reply with "ok" and "leds" gives Connected with the light's name and LED count.
        assertEquals(LightConnectionState.Connected("LC-X", 42), ble.lightState.value)
        val y = JSONObject().put("name", "LC-Y").put("addr", "10.0.0.9").put("rssi", -60).put("id", "Y1")
        notify(JSONObject().put("lights", JSONArray().put(y)))
        assertEquals(listOf(ScannedLight("LC-Y", "10.0.0.9", -60, "Y1")), ble.scannedLights.value)
        // A "lights" list fills `scannedLights` and also leaves `lightState` Disconnected.
        assertEquals(LightConnectionState.Disconnected, ble.lightState.value)
        notify(JSONObject().put("light", "LC-X").put("ok", true))
        // After a fresh connection, `"connected": false` alone switches back to Disconnected.
        notify(JSONObject().put("connected", false))
        assertEquals(LightConnectionState.Disconnected, ble.lightState.value)
    }

    @Test
    fun aReplyWithoutWakeIsNotTakenAsConfig() {
        val vm = connectRobot()
        val before = vm.config.value
        assertEquals(robot.wake, before.wakeWord)
        // This reply carries config-like fields but no "wake", so `config` must stay equal to what
        // was read at connection.
        notify(JSONObject().put("lang", "en").put("mode", "silent").put("connMode", "lan"))
        assertEquals(before, vm.config.value)
    }
}
