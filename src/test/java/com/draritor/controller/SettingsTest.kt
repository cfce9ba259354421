/*
 * Covers Settings: switching to Chinese applies to every screen at once and survives activity
 * recreation, the chosen vehicle is stored through CarModelManager, and the About rows depend on
 * the connection. LocalizationTest calls `L`, `effectName` and `Lang` directly to check fallbacks
 * for unknown keys and ids and how "system" maps the default locale.
 */
package com.draritor.controller

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.draritor.controller.model.CarModelManager
import com.draritor.controller.ui.L
import com.draritor.controller.ui.Lang
import com.draritor.controller.ui.effectName
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to true))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Settings scrolls, so each target is scrolled into composition before it is used.
     */
    private fun scrollTo(text: String) =
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    @Test
    fun chineseSwitchesEveryTextAtOnceAndIsKeptOnTheNextStart() {
        compose.onNodeWithText("Settings").performClick()
        scrollTo("中文")
        compose.onNodeWithText("中文").performClick()
        // Both the Settings title and the Home tab label change without a restart.
        compose.onNodeWithText("设置").assertExists()
        compose.onNodeWithText("首页").assertExists()
        // After recreation the Chinese title is still there, so the choice was persisted.
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("设置").assertExists()
    }

    @Test
    fun aChosenVehicleIsSelectedAndRemembered() {
        compose.onNodeWithText("Settings").performClick()
        scrollTo("BMW X5")
        compose.onNodeWithText("BMW X5").performClick()
        assertEquals("bmw_x5", CarModelManager.selectedId)
        // Re-running `init` reloads the stored choice, so `selected` proves it was saved and not
        // only held in memory.
        CarModelManager.init(standIns.app)
        assertEquals("bmw_x5", CarModelManager.selected.id)
    }

    @Test
    fun aboutShowsTheControllerOnlyWhileConnectedAndTheAppVersion() {
        compose.onNodeWithText("Settings").performClick()
        scrollTo("App Version")
        compose.onNodeWithText("1.0.0").assertExists()
        // The Firmware row is absent while no controller is connected.
        compose.onNodeWithText("Firmware").assertDoesNotExist()

        // Connected by address alone: no device name, so no model row.
        compose.connectLight(standIns)
        scrollTo("Serial No.")
        compose.onNodeWithText("DrariTor Pro").assertExists()
        compose.onNodeWithText("v2.3.1").assertExists()
        compose.onNodeWithText("DT-LC-000142").assertExists()
        compose.onNodeWithText("型号").assertDoesNotExist()

        compose.runOnIdle { compose.vm.ble.disconnect() }
        // After disconnecting, the controller rows disappear.
        compose.onNodeWithText("v2.3.1").assertDoesNotExist()

        // Found by the scan, the controller has a name: the model row shows it.
        compose.runOnIdle { compose.vm.ble.scan() }
        compose.runOnIdle { compose.vm.ble.connect(standIns.light.address) }
        compose.advance(100)
        scrollTo("型号")
        compose.onNodeWithText(standIns.light.name).assertExists()
    }
}

@RunWith(RobolectricTestRunner::class)
class LocalizationTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en"))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun unknownKeysAndIdsFallBack() = compose.runOnIdle {
        assertEquals("Home", L("tab.home"))
        assertEquals("tab.unknown", L("tab.unknown"))
        assertEquals("Lava Lamp", effectName("dynamic.lavaLamp", "x"))
        assertEquals("My Blue", effectName("user_custom_1", "My Blue"))
        // Switches the language in place; the same calls then return the Chinese text, and the
        // unknown key still falls back to itself.
        Lang.setLanguage("zh")
        assertEquals("首页", L("tab.home"))
        assertEquals("tab.unknown", L("tab.unknown"))
        assertEquals("熔岩流动", effectName("dynamic.lavaLamp", "x"))
    }

    @Test
    fun systemFollowsTheLocale() = compose.runOnIdle {
        // The default locale is JVM-wide, so it is restored in `finally` even if an assertion
        // fails.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.TAIWAN)
            Lang.setLanguage("system")
            assertEquals("zh", Lang.current.value)
            // A German default locale maps to "en".
            Locale.setDefault(Locale.GERMANY)
            Lang.setLanguage("system")
            assertEquals("en", Lang.current.value)
        } finally {
            Locale.setDefault(saved)
        }
    }
}
