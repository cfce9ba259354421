package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputChange
import com.draritor.controller.model.LightingEffect
import kotlin.math.roundToInt

/**
 * Vertical drag handler for the effect arc. Dragging down moves the selection
 * back in the list, dragging up moves it forward. Each sensitivity-px of
 * accumulated drag changes the selection by 1 effect and fires a [hapticTap].
 *
 * The last drag amount, scaled by 60, is stored in [inertiaVelocityState]
 * so the inertia handler can continue the spin.
 */
internal class ArcWheelDrag(
    private val filteredEffects: List<LightingEffect>,
    private val sensitivityPx: Float,
    private val onPreview: (LightingEffect) -> Unit,
    private val view: View,
    private val inertiaVelocityState: MutableFloatState,
    private val dragStartYState: MutableFloatState,
    private val dragStartIdxState: MutableIntState,
    private val selectedIndexState: MutableIntState,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        if (filteredEffects.isEmpty()) return
        // Scales a per-event drag by 60 so the inertia handler reads it as a per-second velocity.
        inertiaVelocityState.floatValue = dragAmount * 60f
        dragStartYState.floatValue += dragAmount
        // Offset is the total drag since the start index; e.g. -130 px at sensitivity 50 rounds to
        // +3 effects, so up moves forward.
        val delta = (-dragStartYState.floatValue / sensitivityPx).roundToInt()
        // Clamped to the list bounds, so dragging past an end keeps the end item and fires no
        // further haptics.
        val newIdx = (dragStartIdxState.intValue + delta).coerceIn(0, filteredEffects.size - 1)
        // Preview and haptic fire only when the index actually changes, not on every move event.
        if (newIdx != selectedIndexState.intValue) {
            selectedIndexState.intValue = newIdx
            onPreview(filteredEffects[newIdx])
            hapticTap(view)
        }
    }
}
