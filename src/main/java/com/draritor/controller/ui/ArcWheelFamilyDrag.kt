package com.draritor.controller.ui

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
    private val view: android.view.View,
    private val familyDragYDelegate: androidx.compose.runtime.MutableFloatState,
    private val familyDragStartDelegate: androidx.compose.runtime.MutableIntState,
    private val familyIdxDelegate: androidx.compose.runtime.MutableIntState,
    private val selectedFamilyDelegate: androidx.compose.runtime.MutableState<ColorFamily?>,
) : (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit {
    override fun invoke(change: androidx.compose.ui.input.pointer.PointerInputChange, dragAmount: Float) {
        if (availableFamilies.isEmpty()) return
        // Accumulates the total offset since drag start, not just this event's delta.
        writeFamilyDragY(familyDragYDelegate, readFamilyDragY(familyDragYDelegate) + dragAmount)
        // Dragging up (negative y) increases the index; e.g. -75 px at sensitivity 30 rounds to +3
        // (2.5 rounds up).
        val delta = (-readFamilyDragY(familyDragYDelegate) / familySensitivity).roundToInt()
        val newIdx = (readFamilyDragStart(familyDragStartDelegate) + delta).coerceIn(0, availableFamilies.size - 1)
        if (newIdx != readFamilyIdx(familyIdxDelegate)) {
            writeFamilyIdx(familyIdxDelegate, newIdx)
            // Selection updates live during the drag as well as on release.
            writeSelectedFamily(selectedFamilyDelegate, availableFamilies[newIdx])
            hapticTap(view)
        }
    }
}
