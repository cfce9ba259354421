/*
 * Runs the firmware update end to end. FirmwareServerStub serves a 20,000-byte image at the URL
 * stored in preferences, the app downloads it, and the app then pushes the image to the
 * LightControllerStub once the light reports "ota" ready. The tests control the timing through the
 * server's `resume` latch and the light's `answersOta` flag, and they poll the visible status text
 * with `waitFor`. The server is closed after each test.
 */
package com.draritor.controller

import android.content.Context
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.draritor.controller.stubs.FirmwareServerStub
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirmwareTest {
    /**
     * The bytes follow a varying pattern ((i*7) truncated to a byte), so `assertArrayEquals`
     * checks the pushed content, not just its length.
     */
    private val image = ByteArray(20_000) { (it * 7).toByte() }
    /**
     * The download stops at byte 8,192 until `resume` is counted down. 8,192 of 20,000 bytes is
     * 40.96 %, shown as "Downloading 40%".
     */
    private val server = FirmwareServerStub(image, pauseAt = 8_192)
    @get:Rule(order = 0) val standIns = StandInsRule(
        prefs = mapOf("app_language" to "en", "ble_setup_completed" to true, "firmware_url" to server.url)
    )
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @After fun stopServer() = server.close()

    private fun startUpdate() {
        compose.connectLight(standIns)
        compose.onNodeWithText("Settings").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Update Firmware"))
        compose.onNodeWithText("Update Firmware").performClick()
    }

    /**
     * `waitUntil` polls for up to 10,000 ms of real time. Substring matching lets a prefix such as
     * "Update failed: HTTP 404" match the full message.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun updateDownloadsThenPushesTheImageToTheController() {
        // With this flag off, the light does not answer the OTA request by itself; the test sends
        // "ready" by hand below.
        standIns.light.answersOta = false
        startUpdate()
        waitFor("Downloading 40%")
        // Releases the paused download so it can finish and the push can start.
        server.resume.countDown()
        waitFor("Pushing 0%")
        standIns.light.notify(JSONObject().put("ota", "ready"))
        waitFor("Update complete")
        assertArrayEquals(image, standIns.light.firmware)
    }

    @Test
    fun aFailedDownloadSendsNothingToTheController() {
        // Overrides the URL that the rule wrote, before `startUpdate` reads it. A path the server
        // does not serve produces the 404 failure.
        standIns.app.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE).edit()
            .putString("firmware_url", "${server.base}/missing.bin").commit()
        startUpdate()
        waitFor("Update failed: HTTP 404")
        // No command starting with "ota" may reach the light after a failed download.
        assertTrue(standIns.light.received.none { it.getString("cmd").startsWith("ota") })
    }

    @Test
    fun aControllerThatNeverGetsReadyFailsAfterTheTimeout() {
        standIns.light.answersOta = false
        // The latch is released before the update starts, so the download runs through without
        // pausing.
        server.resume.countDown()
        startUpdate()
        waitFor("Pushing 0%")
        // Lets 11 s of main-looper time pass with no ready reply, so the app's wait for the
        // controller runs out.
        compose.advance(11_000)
        waitFor("Update failed: controller not ready")
        // A null `firmware` shows that nothing was stored on the light.
        assertNull(standIns.light.firmware)
    }
}
