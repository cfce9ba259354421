package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.draritor.controller.model.LedColor

/** Segment bounds of the custom effect editor's stepper. */
const val MIN_SEGMENT_COUNT = 1
/**
 * The stepper keeps the segment count within 1..8.
 */
const val MAX_SEGMENT_COUNT = 8

/** Reports the colour the three channel states hold now. */
fun notifyColor(
    onColorChanged: (LedColor) -> Unit,
    red: MutableFloatState,
    green: MutableFloatState,
    blue: MutableFloatState,
) = onColorChanged(LedColor(red.floatValue.toInt(), green.floatValue.toInt(), blue.floatValue.toInt()))

/** Writes a slider value into the colour slot that editIdx selects (0, 1 or 2). */
internal fun effectColorEditorDialogSet(
    editIdx: MutableIntState, c1: MutableFloatState, c2: MutableFloatState, c3: MutableFloatState, value: Float,
) {
    // Any index other than 0 or 1 writes the third slot, negative ones included.
    when (editIdx.intValue) {
        0 -> c1.floatValue = value
        1 -> c2.floatValue = value
        else -> c3.floatValue = value
    }
}
