package com.draritor.controller.ui

/**
 * Called when the family-strip gesture begins. Resets the accumulator drag
 * offset and anchors the gesture to the currently selected family index.
 */
internal class ArcWheelFamilyDragStart(
    private val familyDragYDelegate: androidx.compose.runtime.MutableFloatState,
    private val familyIdxDelegate: androidx.compose.runtime.MutableIntState,
    private val familyDragStartDelegate: androidx.compose.runtime.MutableIntState,
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(offset: androidx.compose.ui.geometry.Offset) {
        // Clearing the accumulator makes each gesture's offset relative to its own start point.
        writeFamilyDragY(familyDragYDelegate, 0f)
        // Anchors the new gesture to the current index so index changes stay relative.
        writeFamilyDragStart(familyDragStartDelegate, readFamilyIdx(familyIdxDelegate))
    }
}
