/*
 * Handles a green slider move by storing the value, then passing all three channel states and
 * onColorChanged to notifyColor.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import com.draritor.controller.model.LedColor

internal class ColorPickerDialogGreenLambda(
    private val green: MutableFloatState,
    private val onColorChanged: (LedColor) -> Unit,
    private val red: MutableFloatState,
    private val blue: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        // This is written first, so the green state passed to notifyColor already holds the new
        // value.
        green.floatValue = it
        notifyColor(
            onColorChanged = onColorChanged,
            red = red,
            green = green,
            blue = blue,
        )
    }
}
