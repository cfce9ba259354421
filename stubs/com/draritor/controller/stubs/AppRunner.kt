// STAND-IN HOST (not part of the app): starts MainActivity under Robolectric with the
// light-controller, robot and firmware-server stand-ins, walks through the first-run setup, and
// prints what each screen shows (the Compose semantics tree). Run it with
//   mvn -B -ntp test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
package com.draritor.controller.stubs

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.draritor.controller.MainActivity
import com.draritor.controller.ui.L
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppRunner {
    private val light = LightControllerStub()
    private val firmware = FirmwareServerStub(ByteArray(4096) { it.toByte() })

    @get:Rule(order = 0) val standIns = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            light.install(app)
            RobotStub().install(app)
            app.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE).edit()
                .putString("app_language", System.getProperty("lang", "en"))
                .putString("firmware_url", firmware.url).commit()
        }

        override fun after() = firmware.close()
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun show(title: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        println("\n===== $title =====\n" + compose.onRoot(useUnmergedTree = true).printToString())
    }

    @Test
    fun run() {
        show("Controller setup")
        compose.onNodeWithText(light.name).performClick()
        show("Connected")
        compose.onNodeWithText(L("ble_setup.start_using")).performClick()
        show("Home")
        compose.onNodeWithText(L("tab.settings")).performClick()
        show("Settings")
    }
}
