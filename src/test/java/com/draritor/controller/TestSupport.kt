package com.draritor.controller

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.draritor.controller.stubs.LightControllerStub
import com.draritor.controller.stubs.RobotStub
import com.draritor.controller.ui.MainViewModel
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

typealias AppComposeRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Runs before MainActivity starts: a fresh AndroidViewModelFactory (BUILD-NOTES), Bluetooth
 * permissions granted, the light-controller and robot stand-ins advertising, and the given
 * preferences of draritor_prefs (setup completed unless told otherwise).
 */
class StandInsRule(private val prefs: Map<String, Any> = mapOf("ble_setup_completed" to true)) : ExternalResource() {
    val light = LightControllerStub()
    val robot = RobotStub()
    val app: Application get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        // Clears the factory's cached singleton so it is rebuilt for this test's Application, not
        // one from an earlier test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        light.install(app)
        robot.install(app)
        val editor = app.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE).edit()
        prefs.forEach { (k, v) ->
            when (v) {
                is Boolean -> editor.putBoolean(k, v)
                else -> editor.putString(k, v.toString())
            }
        }
        // commit writes synchronously, so MainActivity reads these values when it starts.
        editor.commit()
    }
}

/**
 * Scoped to the activity, so this is the same MainViewModel the screens were built with.
 */
val AppComposeRule.vm: MainViewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]

/** Lets [ms] of main-looper time pass (delays, debounce, timeouts), then settles Compose. */
fun AppComposeRule.advance(ms: Long) {
    // Runs the main-looper tasks due within ms, moving its clock forward.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    waitForIdle()
}

/** Connects the app's own BleController to the light stand-in, as Settings' search does. */
fun AppComposeRule.connectLight(rule: StandInsRule) {
    // runOnIdle calls connect on the UI thread once Compose has settled.
    runOnIdle { vm.ble.connect(rule.light.address) }
    advance(100)
}
