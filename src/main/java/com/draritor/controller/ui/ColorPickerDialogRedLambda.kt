/*
 * Handles a red slider move by storing the value, then passing all three channel states and
 * onColorChanged to notifyColor.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import com.draritor.controller.model.LedColor

internal class ColorPickerDialogRedLambda(
    private val red: MutableFloatState,
    private val onColorChanged: (LedColor) -> Unit,
    private val green: MutableFloatState,
    private val blue: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        // This is written first, so the red state passed to notifyColor already holds the new
        // value.
        red.floatValue = it
        notifyColor(
            onColorChanged = onColorChanged,
            red = red,
            green = green,
            blue = blue,
        )
    }
}
