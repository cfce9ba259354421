package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset

/**
 * Called when the family-strip gesture begins. Resets the accumulator drag
 * offset and anchors the gesture to the currently selected family index.
 */
internal class ArcWheelFamilyDragStart(
    private val familyDragYState: MutableFloatState,
    private val familyIdxState: MutableIntState,
    private val familyDragStartState: MutableIntState,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Clearing the accumulator makes each gesture's offset relative to its own start point.
        familyDragYState.floatValue = 0f
        // Anchors the new gesture to the current index so index changes stay relative.
        familyDragStartState.intValue = familyIdxState.intValue
    }
}
