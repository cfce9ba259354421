/*
 * Checks the Home screen against the connected LightControllerStub: the power toggle, a burst of
 * brightness changes, the Static wheel's family filter with drag preview and Cancel, mode packs
 * being applied and edited, and the fallback of stored packs to `defaultPacks`. Assertions read
 * either the commands the light recorded or state that a fresh MainViewModel rebuilds from
 * draritor_prefs, which shows what was persisted.
 */
package com.draritor.controller

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.draritor.controller.model.ColorFamily
import com.draritor.controller.model.PresetEffects
import com.draritor.controller.model.colorFamily
import com.draritor.controller.ui.MainViewModel
import com.draritor.controller.ui.defaultPacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to true))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val light get() = standIns.light

    @Test
    fun powerTogglesAndABrightnessBurstSendsTheLastValue() {
        compose.connectLight(standIns)
        // `onNode` requires exactly one match, so this assumes the power switch is the only
        // toggleable node on Home.
        compose.onNode(isToggleable()).performClick()
        compose.advance(50)
        assertEquals(true, light.commands("set_state").last().getBoolean("on"))
        assertTrue(light.on)
        compose.onNode(isToggleable()).performClick()
        compose.advance(50)
        assertEquals(false, light.on)

        val moves = listOf(30f, 60f, 90f, 120f, 150f)
        // Takes the SetProgress action itself so the test can call it several times in a row on
        // the UI thread, with no recomposition or looper time in between.
        val setProgress = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .fetchSemanticsNode().config[SemanticsActions.SetProgress].action!!
        // Five values arrive in one UI-thread block, and only after that do 100 ms pass.
        compose.runOnUiThread { moves.forEach { setProgress(it) } }
        compose.advance(100)
        assertEquals(150, light.bri)
        // Fewer "bri" commands than moves shows that intermediate values were dropped, while the
        // line above shows the last value, 150, still arrived.
        assertTrue(light.commands("set_state").count { it.has("bri") } < moves.size)
    }

    @Test
    fun staticWheelFiltersPreviewsOnDragAndCancelRestores() {
        compose.connectLight(standIns)
        // Makes Sport Red the current effect through the view model; Cancel must later restore its
        // 0xFF0000.
        compose.runOnIdle { compose.vm.applyEffect(PresetEffects.all.first { it.id == "preset.sportRed" }) }
        compose.onNodeWithText("Static").performClick()
        compose.onNodeWithText("Warm White").assertExists()
        // Choosing the Blue family filter hides Warm White and shows Ice Blue.
        compose.onNodeWithText("Blue").performClick()
        compose.onNodeWithText("Warm White").assertDoesNotExist()
        compose.onNodeWithText("Ice Blue").assertExists()

        compose.onNodeWithTag("arc_wheel").performTouchInput { swipeUp() }
        // The fling's glide runs on the composition's clock.
        compose.mainClock.advanceTimeBy(2000)
        compose.advance(100)
        // The previewed effect is blue-family but not Ice Blue, so the swipe moved the wheel. Its
        // colour was already sent to the light before any confirmation.
        val previewed = compose.vm.currentEffect.value!!
        assertEquals(ColorFamily.Blue, previewed.colorFamily())
        assertNotEquals("preset.ice", previewed.id)
        assertEquals(listOf(previewed.color.toHex()), light.col)

        compose.onNodeWithText("Cancel").performClick()
        compose.advance(100)
        // Cancel sends the colour from before the preview again and leaves the screen, so Home is
        // visible.
        assertEquals(listOf(0xFF0000), light.col)
        compose.onNodeWithText("Home").assertExists()
    }

    @Test
    fun aChosenPackAppliesItsEffectsAndSaveToPackPersists() {
        compose.connectLight(standIns)
        compose.onNodeWithText("Select a mode pack").assertExists()
        compose.onNodeWithText("Daily").performClick()
        // Scrolls the pack list until Ice Blue is composed, so the click below can find it.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Ice Blue"))
        compose.onNodeWithText("Ice Blue").performClick()
        compose.advance(100)
        assertEquals(listOf(0x50A0FF), light.col)
        // A fresh view model reads "daily" back, so the active pack was persisted.
        assertEquals("daily", MainViewModel(standIns.app).activePackId.value)

        // The wheel selects its first effect, Warm White; it replaces Champagne, Daily's third slot.
        compose.onNodeWithText("Static").performClick()
        compose.onNodeWithText("Save to Pack").performClick()
        // In the Save to Pack dialog, picking Champagne chooses the slot to overwrite.
        compose.onNode(hasText("Champagne") and hasAnyAncestor(isDialog())).performScrollTo().performClick()
        compose.waitForIdle()
        val daily = MainViewModel(standIns.app).modePacks.value.first { it.id == "daily" }
        // Only the third slot changes, to Warm White. The same effect id may appear twice in a
        // pack, as preset.warm does here.
        assertEquals(listOf("preset.warm", "preset.ice", "preset.warm", "preset.warmBreath"), daily.effectIds)
    }

    @Test
    fun storedPacksOfAnotherCountOrMalformedFallBackToTheDefaults() {
        val prefs = standIns.app.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE)
        // Covers two bad stored values: valid JSON holding one pack, whose count differs from the
        // defaults, and JSON that is cut short. Both must produce `defaultPacks`.
        for (stored in listOf("""[{"id":"x","name":"pack.daily","icon":"i","effectIds":["preset.warm"]}]""", "[{\"id\":")) {
            // `commit` writes synchronously, so the view model built on the next line sees the
            // value.
            prefs.edit().putString("mode_packs_v1", stored).commit()
            assertEquals(defaultPacks, MainViewModel(standIns.app).modePacks.value)
        }
    }
}
