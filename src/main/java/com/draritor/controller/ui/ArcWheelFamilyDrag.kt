package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import com.draritor.controller.model.ColorFamily
import kotlin.math.roundToInt

/**
 * Vertical drag handler for the category strip. Each [familySensitivity] px
 * of accumulated drag changes the family index by one.
 *
 * The selected family tracks the drag position continuously, and a
 * [hapticTap] is fired when the index changes.
 */
internal class ArcWheelFamilyDrag(
    private val availableFamilies: List<ColorFamily>,
    private val familySensitivity: Float,
    private val view: View,
    private val familyDragYState: MutableFloatState,
    private val familyDragStartState: MutableIntState,
    private val familyIdxState: MutableIntState,
    private val selectedFamilyState: MutableState<ColorFamily?>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        if (availableFamilies.isEmpty()) return
        // Accumulates the total offset since drag start, not just this event's delta.
        familyDragYState.floatValue += dragAmount
        // Dragging up (negative y) increases the index; e.g. -75 px at sensitivity 30 rounds to +3
        // (2.5 rounds up).
        val delta = (-familyDragYState.floatValue / familySensitivity).roundToInt()
        val newIdx = (familyDragStartState.intValue + delta).coerceIn(0, availableFamilies.size - 1)
        if (newIdx != familyIdxState.intValue) {
            familyIdxState.intValue = newIdx
            // Selection updates live during the drag as well as on release.
            selectedFamilyState.value = availableFamilies[newIdx]
            hapticTap(view)
        }
    }
}
