package com.draritor.controller.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.draritor.controller.model.ColorFamily

/**
 * Handler invoked when the family-strip gesture is released. Sets the selected
 * family to the one at the current family index, if that index is valid.
 */
internal class ArcWheelFamilyCommit(
    private val availableFamilies: List<ColorFamily>,
    private val familyIdxState: MutableIntState,
    private val selectedFamilyState: MutableState<ColorFamily?>,
) : () -> Unit {
    override fun invoke() {
        // The index may be out of range when the list is empty or has shrunk; then the selection
        // is left unchanged.
        if (familyIdxState.intValue in availableFamilies.indices) {
            selectedFamilyState.value = availableFamilies[familyIdxState.intValue]
        }
    }
}
