package com.draritor.controller.ui

import com.draritor.controller.model.LightingEffect
import kotlin.math.roundToInt

/**
 * Vertical drag handler for the effect arc. Dragging down moves the selection
 * back in the list, dragging up moves it forward. Each sensitivity-px of
 * accumulated drag changes the selection by 1 effect and fires a [hapticTap].
 *
 * The last drag amount, scaled by 60, is stored in [inertiaVelocityDelegate]
 * so the inertia handler can continue the spin.
 */
internal class ArcWheelDrag(
    private val filteredEffects: List<LightingEffect>,
    private val sensitivityPx: Float,
    private val onPreview: (LightingEffect) -> Unit,
    private val view: android.view.View,
    private val inertiaVelocityDelegate: androidx.compose.runtime.MutableFloatState,
    private val dragStartYDelegate: androidx.compose.runtime.MutableFloatState,
    private val dragStartIdxDelegate: androidx.compose.runtime.MutableIntState,
    private val selectedIndexDelegate: androidx.compose.runtime.MutableIntState,
) : (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit {
    override fun invoke(change: androidx.compose.ui.input.pointer.PointerInputChange, dragAmount: Float) {
        if (filteredEffects.isEmpty()) return
        // Scales a per-event drag by 60 so the inertia handler reads it as a per-second velocity.
        writeInertiaVelocity(inertiaVelocityDelegate, dragAmount * 60f)
        writeDragStartY(dragStartYDelegate, readDragStartY(dragStartYDelegate) + dragAmount)
        // Offset is the total drag since the start index; e.g. -130 px at sensitivity 50 rounds to
        // +3 effects, so up moves forward.
        val delta = (-readDragStartY(dragStartYDelegate) / sensitivityPx).roundToInt()
        // Clamped to the list bounds, so dragging past an end keeps the end item and fires no
        // further haptics.
        val newIdx = (readDragStartIdx(dragStartIdxDelegate) + delta).coerceIn(0, filteredEffects.size - 1)
        // Preview and haptic fire only when the index actually changes, not on every move event.
        if (newIdx != readSelectedIndex(selectedIndexDelegate)) {
            writeSelectedIndex(selectedIndexDelegate, newIdx)
            onPreview(filteredEffects[newIdx])
            hapticTap(view)
        }
    }
}
