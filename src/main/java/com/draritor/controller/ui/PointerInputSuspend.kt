/*
 * Loops over pointer events on the spectrum, turning each pressed position into an HSV color. It
 * writes that color's RGB channels into the given float states and reports it. Each pressed change
 * is consumed, so other handlers do not act on it.
 */
package com.draritor.controller.ui

import android.graphics.Color
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.draritor.controller.model.LedColor

/**
 * Pointer input handler for the color spectrum: every pressed pointer
 * position is mapped to a color and reported.
 */
class PointerInputSuspend(
    private val red: MutableFloatState,
    private val green: MutableFloatState,
    private val blue: MutableFloatState,
    private val onColorChanged: (LedColor) -> Unit,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.awaitPointerEventScope {
            // This loop ends only when the pointer-input coroutine is cancelled.
            while (true) {
                val event = awaitPointerEvent()
                event.changes.forEach { change ->
                    if (change.pressed) {
                        change.consume()
                        val w = size.width.toFloat()
                        val h = size.height.toFloat()
                        // Clamping makes drags outside the canvas use edge colors and keeps hue
                        // within 0–360.
                        val x = change.position.x.coerceIn(0f, w)
                        val y = change.position.y.coerceIn(0f, h)
                        // Hue runs left to right; lower rows lose saturation and brightness
                        val hue = x / w * 360f
                        val yRatio = y / h
                        // At the bottom row (yRatio 1), saturation is 0.4 and brightness 0.5; at
                        // the top, both are 1.
                        val sat = (1f - 0.6f * yRatio).coerceIn(0f, 1f)
                        val bri = (1f - 0.5f * yRatio).coerceIn(0f, 1f)
                        val c = Color.HSVToColor(floatArrayOf(hue, sat, bri))
                        // HSVToColor returns packed ARGB, and each channel is extracted as 0–255.
                        red.floatValue = Color.red(c).toFloat(); green.floatValue = Color.green(c).toFloat(); blue.floatValue = Color.blue(c).toFloat()
                        notifyColor(onColorChanged, red, green, blue)
                    }
                }
            }
        }
    }
}
