/*
 * Drives the Color and Dynamic screens through Compose semantics and checks the colours that the
 * connected LightControllerStub recorded in `col`, the custom effect that was saved, and how
 * `colorFamily` classifies effects. StandInsRule has order 0, so the preferences and Bluetooth
 * setup are in place before the compose rule (order 1) starts MainActivity. Both UI tests call
 * `connectLight` first, then let main-looper time pass with `advance` before each assertion, so
 * that queued sends reach the light.
 */
package com.draritor.controller

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.draritor.controller.model.ColorFamily
import com.draritor.controller.model.LedColor
import com.draritor.controller.model.LightingEffect
import com.draritor.controller.model.PresetEffects
import com.draritor.controller.model.Segment
import com.draritor.controller.model.colorFamily
import com.draritor.controller.ui.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorTest {
    /**
     * English makes the text matchers below match, and a completed setup makes the app open on
     * Home instead of the setup screen (see FirstRunTest).
     */
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to true))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each use reads the `light` of the current rule instance.
     */
    private val light get() = standIns.light

    private fun dialogSlider(i: Int, value: Float) {
        // Takes the i-th node, in semantics order, that offers SetProgress and sits inside a
        // dialog. It invokes the action with `value`, which sets the slider directly with no touch
        // gesture.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress) and hasAnyAncestor(isDialog()))[i]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
    }

    /**
     * The dialog-ancestor filter keeps this from matching an Apply button on the screen behind the
     * dialog, such as the one clicked directly in the wheel test.
     */
    private fun dialogApply() = compose.onNode(hasText("Apply") and hasAnyAncestor(isDialog())).performClick()

    @Test
    fun gridSlidersAndAddToCustomWithABlankName() {
        compose.connectLight(standIns)
        compose.onNodeWithText("Color").performClick()
        // Clicks the sixth cell of the colour grid, which the assertion below expects to send
        // 0xFF0000.
        compose.onNodeWithTag("color_grid").onChildren()[5].performClick()
        dialogApply()
        compose.advance(100)
        assertEquals(listOf(0xFF0000), light.col)

        compose.onNodeWithText("Color").performClick()
        compose.onNodeWithText("Sliders").performClick()
        // Starting from 0xFF0000, setting slider 0 to 10 gives 0x0A0000, so slider 0 is the red
        // channel and green and blue stay 0.
        dialogSlider(0, 10f)
        compose.advance(100)
        assertEquals(listOf(0x0A0000), light.col)

        compose.onNodeWithText("Add to Custom Effects").performClick()
        // No name is typed before saving, so the effect gets the default name "Color Picker 1"
        // that is checked below.
        compose.onNodeWithText("Save as Custom Effect").performClick()
        compose.onNodeWithText("Custom").performClick()
        compose.onNodeWithText("Color Picker 1").assertExists()
        // A new MainViewModel rebuilds its state from the app's storage, so this proves the effect
        // was persisted and not only shown; `single()` fails if there are zero effects or more
        // than one.
        val saved = MainViewModel(standIns.app).customEffects.value.single()
        assertEquals("Color Picker 1" to LedColor(10, 0, 0), saved.name to saved.color)
    }

    @Test
    fun wheelColorEditorResetsAndAppliesANewSecondaryThatTheWheelKeeps() {
        compose.connectLight(standIns)
        // `listOfNotNull` drops absent secondary or tertiary colours, so `originals` is exactly
        // the list of hex values the light should receive for this effect.
        val fx = PresetEffects.all.first { it.id == "dynamic.fireworkKidneyBurst" }
        val originals = listOfNotNull(fx.color, fx.secondaryColor, fx.tertiaryColor).map { it.toHex() }
        compose.onNodeWithText("Dynamic").performClick()
        compose.onNodeWithText("Red").performClick()
        compose.onNodeWithText("Edit Color").performClick()
        compose.onNodeWithText("Secondary").performClick()
        // The secondary slider is moved and then Reset is pressed before Apply, so the light must
        // get the untouched originals.
        dialogSlider(0, 99f)
        compose.onNodeWithText("Reset").performClick()
        dialogApply()
        compose.advance(100)
        assertEquals(originals, light.col)

        compose.onNodeWithText("Edit Color").performClick()
        compose.onNodeWithText("Secondary").performClick()
        dialogSlider(0, 10f)
        dialogApply()
        compose.advance(100)
        // `edited` is the primary unchanged, then the secondary with its first channel set to 10
        // and its g and b kept, then any tertiary unchanged; `!!` relies on this preset having a
        // secondary colour.
        val edited = listOf(originals[0], LedColor(10, fx.secondaryColor!!.g, fx.secondaryColor!!.b).toHex()) + originals.drop(2)
        assertEquals(edited, light.col)

        // This Apply is the screen's own button, not the dialog's. Resending must keep the edited
        // secondary rather than fall back to the preset's colours.
        compose.onNodeWithText("Apply").performClick()
        compose.advance(100)
        assertEquals(edited, light.col)
    }

    @Test
    fun colorFamilyBranches() {
        // Builds a minimal LightingEffect so that only the colour and the segments vary between
        // cases.
        fun family(c: LedColor, segments: List<Segment>? = null) = LightingEffect(id = "t", name = "t", color = c, segments = segments).colorFamily()
        assertEquals(ColorFamily.White, family(LedColor(240, 245, 255)))
        assertEquals(ColorFamily.Warm, family(LedColor(255, 220, 180)))
        assertEquals(ColorFamily.Red, family(LedColor(255, 0, 40)))
        // A single segment of plain blue still gives Multi, so a segment list decides the family
        // ahead of the colour.
        assertEquals(ColorFamily.Multi, family(LedColor(0, 0, 255), listOf(Segment(0, 81, LedColor(0, 0, 255)))))
    }
}
