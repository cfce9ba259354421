/*
 * Handles a blue slider move by storing the value, then passing all three channel states and
 * onColorChanged to notifyColor.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import com.draritor.controller.model.LedColor

internal class ColorPickerDialogBlueLambda(
    private val blue: MutableFloatState,
    private val onColorChanged: (LedColor) -> Unit,
    private val red: MutableFloatState,
    private val green: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        // This is written first, so the blue state passed to notifyColor already holds the new
        // value.
        blue.floatValue = it
        notifyColor(
            onColorChanged = onColorChanged,
            red = red,
            green = green,
            blue = blue,
        )
    }
}
