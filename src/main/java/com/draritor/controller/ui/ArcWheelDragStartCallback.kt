/*
 * Prepares the arc wheel for a new drag by resetting the accumulated vertical drag to zero and
 * recording the currently selected index as the drag's starting index. It also cancels any running
 * inertia job, and it ignores the touch offset.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Job

/** 滚动手势开始 */
class ArcWheelDragStartCallback(
    private val dragStartYState: MutableFloatState,
    private val selectedIndexState: MutableIntState,
    private val dragStartIdxState: MutableIntState,
    private val inertiaJobState: MutableState<Job?>,
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        dragStartYState.floatValue = 0f
        dragStartIdxState.intValue = selectedIndexState.intValue
        inertiaJobState.value?.cancel()
    }
}
