/*
 * Tests the boot lighting and custom effect screens end to end, together with the JSON and storage
 * helpers behind them. BootAndCustomTest seeds the light's boot slots, connects, opens a feature
 * from Settings, then checks the commands and slot values the light recorded. EffectJsonTest calls
 * buildStateJsonForEffect, buildStateJsonForLightingEffect and MainViewModel directly, with no
 * activity.
 */
package com.draritor.controller

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.draritor.controller.model.LedColor
import com.draritor.controller.model.LightingEffect
import com.draritor.controller.ui.MainViewModel
import com.draritor.controller.ui.buildStateJsonForEffect
import com.draritor.controller.ui.buildStateJsonForLightingEffect
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BootAndCustomTest {
    @get:Rule(order = 0) val standIns = StandInsRule(prefs = mapOf("app_language" to "en", "ble_setup_completed" to true))
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun open(feature: String) {
        // Slot 0 is seeded as configured with preset.ice and a 1500 ms delay, and it is made the
        // active slot. The screen shows this delay as 1.5 s.
        standIns.light.slots[0].put("valid", true).put("effectKey", "preset.ice").put("delayMs", 1500)
        standIns.light.activeSlot = 0
        compose.connectLight(standIns)
        compose.onNodeWithText("Settings").performClick()
        // Scrolling is needed because lazy rows outside the viewport are not composed, so they
        // cannot be found by text.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(feature))
        compose.onNodeWithText(feature).performClick()
        compose.advance(10)
    }

    private fun editSlotTwoAndSave() {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Preset 2"))
        // Slot 0 is configured, so the first Not Configured row belongs to slot index 1, shown as
        // Preset 2.
        compose.onAllNodesWithText("Not Configured")[0].performClick()
        compose.onNodeWithText("暖白常亮").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Active Preset"))
        compose.onNodeWithText("Active Preset").performClick()
        // Requiring a click action picks the Preset 2 option rather than the slot heading with the
        // same text.
        compose.onNode(hasText("Preset 2") and hasClickAction()).performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Save to Controller"))
        compose.onNodeWithText("Save to Controller").performClick()
        compose.advance(10)
    }

    @Test
    fun bootLightingShowsTheSlotsAndSavesInOrder() {
        open("Boot Lighting")
        compose.onNodeWithText("冰蓝常亮").assertExists()
        compose.onNodeWithText("1.5 s").assertExists()
        editSlotTwoAndSave()
        compose.onNodeWithText("Saved").assertExists()
        val light = standIns.light
        // Slots are written one by one in index order, and the active slot goes last. "active 1"
        // is slot index 1, the one shown as Preset 2.
        assertEquals(listOf("0", "1", "2", "active 1"), light.commands("set_boot").map {
            if (it.has("activeSlot")) "active ${it.getInt("activeSlot")}" else it.getInt("slotIndex").toString()
        })
        assertEquals("preset.warm", light.slots[1].getString("effectKey"))
        assertEquals("preset.ice", light.slots[0].getString("effectKey"))
        assertEquals(1, light.activeSlot)
    }

    @Test
    fun aClearedFollowupIsGoneOnTheControllerAfterSave() {
        // Slot 2 is seeded with a valid followup, which the test then clears through the screen.
        standIns.light.slots[2].put("valid", true).put("effectKey", "preset.warm").put("followupValid", true)
        open("Boot Lighting")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Clear Followup Effect"))
        compose.onNodeWithText("Clear Followup Effect").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Save to Controller"))
        compose.onNodeWithText("Save to Controller").performClick()
        compose.advance(10)
        compose.onNodeWithText("Saved").assertExists()
        assertEquals(false, standIns.light.slots[2].getBoolean("followupValid"))
    }

    @Test
    fun theDefaultSlotLeftNotConfiguredIsNoLongerTheDefault() {
        open("Boot Lighting")
        compose.onNodeWithText("冰蓝常亮").performClick()
        // The last node with this text is the choice that leaves slot 0, the current default,
        // without an effect.
        compose.onAllNodesWithText("Not Configured").onLast().performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Save to Controller"))
        compose.onNodeWithText("Save to Controller").performClick()
        compose.advance(10)
        // With the default slot emptied, the save must leave no active slot, which the light
        // reports as -1.
        assertEquals(-1, standIns.light.activeSlot)
    }

    @Test
    fun aFailedWriteShowsTheFailureAndSendsNoDefault() {
        open("Boot Lighting")
        // Only the write for slot index 1 fails. The checks below show that only the slot 0 write
        // was recorded and no active slot was sent.
        standIns.light.failOn = { it.optInt("slotIndex", -1) == 1 }
        editSlotTwoAndSave()
        compose.onNodeWithText("保存失败：单条数据仍过大或蓝牙未就绪").assertExists()
        assertEquals(listOf(0), standIns.light.commands("set_boot").map { it.getInt("slotIndex") })
        assertEquals(0, standIns.light.activeSlot)
    }

    @Test
    fun customEffectAppliesSixSegmentsAndSavesUnderTheModeLabel() {
        open("Custom Effects")
        // Tapping 6 sets the segment count to six.
        compose.onNodeWithText("6").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Apply"))
        compose.onNodeWithText("Apply").performClick()
        compose.waitForIdle()
        val seg = standIns.light.seg!!
        // Six segments give seven bounds: the six starts plus the last stop. Each bound equals i ×
        // 81 / 6 rounded down; for example, 81 / 6 = 13.5 gives 13.
        assertEquals(listOf(0, 13, 27, 40, 54, 67, 81), (0 until 6).map { seg.getJSONObject(it).getInt("start") } + seg.getJSONObject(5).getInt("stop"))
        assertEquals("[[0,255,255]]", seg.getJSONObject(5).getJSONArray("col").toString())

        compose.onNodeWithText("Save").performClick()
        // The second Save is the confirm button, taken as the last node with that text.
        compose.onAllNodesWithText("Save").onLast().performClick()
        compose.waitForIdle()
        // A fresh MainViewModel reads what was stored, so this checks the saved data and not the
        // in-memory list.
        val saved = MainViewModel(standIns.app).customEffects.value.single()
        assertEquals("Static", saved.name)
        assertEquals(LedColor(0, 255, 0), saved.secondaryColor)
    }
}

@RunWith(RobolectricTestRunner::class)
class EffectJsonTest {
    @Test
    fun anUnknownIdGivesAPlainState() {
        // An id with no definition still gives a full state: on, brightness 255, the id as the
        // effect and a transition of 100.
        assertEquals(
            JSONObject("""{"on":true,"bri":255,"effect":"no.such","transition":100}""").toString(),
            JSONObject(buildStateJsonForEffect("no.such")).toString()
        )
    }

    @Test
    fun segmentsGoAsStartStopAndNestedRgb() {
        val seg = JSONObject(buildStateJsonForEffect("custom.triColorStatic")).getJSONArray("seg")
        // Segment 1 of this effect spans 27 to 54, and its colour is a list holding one RGB
        // triple.
        assertEquals("""{"start":27,"stop":54,"col":[[0,6,168]]}""", seg.getJSONObject(1).toString())
    }

    @Test
    fun withoutASecondaryTheTertiaryComesSecond() {
        val fx = LightingEffect("x", "x", color = LedColor(1, 2, 3), tertiaryColor = LedColor(4, 5, 6))
        // Colours go out as packed integers: 66051 is 1 × 65536 + 2 × 256 + 3. The tertiary colour
        // takes the second place when there is no secondary.
        assertEquals("[66051,263430]", JSONObject(buildStateJsonForLightingEffect(fx)).getJSONArray("col").toString())
    }

    @Test
    fun malformedStoredCustomEffectsLoadAsNone() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // commit writes synchronously, so the broken JSON is stored before the view model reads
        // it.
        app.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE).edit().putString("custom_effects_v1", "[{oops").commit()
        // Unparseable stored data must load as an empty list instead of throwing.
        assertTrue(MainViewModel(app).customEffects.value.isEmpty())
    }
}
