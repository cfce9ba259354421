package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.draritor.controller.model.ColorFamily
import com.draritor.controller.model.LedColor
import kotlinx.coroutines.Job

// One-line state accessors shared by the fragment classes.

/** Segment bounds of the custom effect editor's stepper. */
const val MIN_LED_COUNT = 1
const val MAX_LED_COUNT = 8

fun readRed(red: MutableFloatState): Float = red.floatValue
fun readGreen(green: MutableFloatState): Float = green.floatValue
fun readBlue(blue: MutableFloatState): Float = blue.floatValue
fun writeRed(red: MutableFloatState, value: Int) { red.floatValue = value.toFloat() }
fun writeGreen(green: MutableFloatState, value: Int) { green.floatValue = value.toFloat() }
fun writeBlue(blue: MutableFloatState, value: Int) { blue.floatValue = value.toFloat() }

/** Reports the colour the three channel states hold now. */
fun notifyColor(
    onColorChanged: (LedColor) -> Unit,
    red: MutableFloatState,
    green: MutableFloatState,
    blue: MutableFloatState,
) = onColorChanged(LedColor(red.floatValue.toInt(), green.floatValue.toInt(), blue.floatValue.toInt()))

fun readSelectedIndex(state: MutableIntState): Int = state.intValue
fun writeSelectedIndex(state: MutableIntState, value: Int) { state.intValue = value }
fun readInertiaVelocity(state: MutableFloatState): Float = state.floatValue
fun writeInertiaVelocity(state: MutableFloatState, value: Float) { state.floatValue = value }
fun readDragStartY(state: MutableFloatState): Float = state.floatValue
fun writeDragStartY(state: MutableFloatState, value: Float) { state.floatValue = value }
fun readDragStartIdx(state: MutableIntState): Int = state.intValue
fun writeInertiaJob(state: MutableState<Job?>, job: Job?) { state.value = job }

fun readFamilyIdx(state: MutableIntState): Int = state.intValue
fun writeFamilyIdx(state: MutableIntState, value: Int) { state.intValue = value }
fun readFamilyDragY(state: MutableFloatState): Float = state.floatValue
fun writeFamilyDragY(state: MutableFloatState, value: Float) { state.floatValue = value }
fun readFamilyDragStart(state: MutableIntState): Int = state.intValue
fun writeFamilyDragStart(state: MutableIntState, value: Int) { state.intValue = value }
fun writeSelectedFamily(state: MutableState<ColorFamily?>, family: ColorFamily?) { state.value = family }

fun setPickerMode(state: MutableIntState, mode: Int) { state.intValue = mode }
fun isPickerExpanded(state: MutableState<Boolean>): Boolean = state.value
fun activeSlotIndex(state: MutableIntState): Int = state.intValue
fun setActiveSlotIndex(state: MutableIntState, index: Int) { state.intValue = index }
fun setCustomName(state: MutableState<String>, name: String) { state.value = name }
fun setShowNameDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }

/** Writes a slider value into the colour slot that editIdx selects (0, 1 or 2). */
private fun effectColorEditorDialogSet(
    editIdx: MutableIntState, c1: MutableFloatState, c2: MutableFloatState, c3: MutableFloatState, value: Float,
) {
    when (editIdx.intValue) {
        0 -> c1.floatValue = value
        1 -> c2.floatValue = value
        else -> c3.floatValue = value
    }
}

fun effectColorEditorDialogSetR(editIdx: MutableIntState, c1r: MutableFloatState, c2r: MutableFloatState, c3r: MutableFloatState, value: Float) =
    effectColorEditorDialogSet(editIdx, c1r, c2r, c3r, value)
fun effectColorEditorDialogSetG(editIdx: MutableIntState, c1g: MutableFloatState, c2g: MutableFloatState, c3g: MutableFloatState, value: Float) =
    effectColorEditorDialogSet(editIdx, c1g, c2g, c3g, value)
fun effectColorEditorDialogSetB(editIdx: MutableIntState, c1b: MutableFloatState, c2b: MutableFloatState, c3b: MutableFloatState, value: Float) =
    effectColorEditorDialogSet(editIdx, c1b, c2b, c3b, value)
