package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.draritor.controller.model.LightingEffect
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Start the inertia glide coroutine after a fling gesture ends.
 *
 * - If no meaningful inertia velocity exists, calls [onPreview] with the
 *   currently selected effect (when the index is valid).
 *
 * - Otherwise, kicks off a coroutine that simulates friction, advancing
 *   1 effect per [sensitivityPx] of decaying motion.
 *   Each effect crossed fires a [hapticTap] so the user feels each detent.
 *   Velocity is clamped to ±2000.
 */
internal class ArcWheelInertiaStart(
    private val filteredEffects: List<LightingEffect>,
    private val inertiaScope: CoroutineScope,
    private val onPreview: (LightingEffect) -> Unit,
    private val inertiaVelocityState: MutableFloatState,
    private val sensitivityPx: Float,
    private val view: View,
    private val selectedIndexState: MutableIntState,
    private val inertiaJobState: MutableState<Job?>,
) : () -> Unit {
    override fun invoke() {
        // Flings slower than 200 (in dragAmount × 60 units) or an empty list skip the glide and
        // just re-preview the current selection.
        val hasInertia = abs(inertiaVelocityState.floatValue) > 200f && filteredEffects.isNotEmpty()
        if (hasInertia) {
            var velocity = inertiaVelocityState.floatValue.coerceIn(-2000f, 2000f)
            var acc = 0f
            inertiaJobState.value = inertiaScope.launch {
                // Each 16 ms tick multiplies velocity by 0.94, so a clamped 2000 takes about 53
                // ticks (roughly 0.85 s) to fall below 50.
                while (abs(velocity) > 50f) {
                    delay(16)
                    velocity *= 0.94f
                    // Integrates velocity over one 16 ms frame; at 2000 the first tick adds 2000 ×
                    // 0.94 × 0.016 ≈ 30 px.
                    acc += velocity * 0.016f
                    if (abs(acc) >= sensitivityPx) {
                        // Positive accumulated motion moves the selection back, matching the drag
                        // handler's sign convention.
                        val step = if (acc > 0) -1 else 1
                        // Leftover distance is dropped rather than carried over, so at most one
                        // step happens per tick.
                        acc = 0f
                        val newIdx = (selectedIndexState.intValue + step).coerceIn(0, filteredEffects.size - 1)
                        if (newIdx != selectedIndexState.intValue) {
                            selectedIndexState.intValue = newIdx
                            onPreview(filteredEffects[newIdx])
                            hapticTap(view)
                        }
                    }
                }
                // Previews the final resting effect once the glide stops.
                if (selectedIndexState.intValue in filteredEffects.indices) onPreview(filteredEffects[selectedIndexState.intValue])
            }
        } else {
            if (selectedIndexState.intValue in filteredEffects.indices) onPreview(filteredEffects[selectedIndexState.intValue])
        }
    }
}
