package com.draritor.controller.ui

import com.draritor.controller.model.ColorFamily

/**
 * Handler invoked when the family-strip gesture is released. Sets the selected
 * family to the one at the current family index, if that index is valid.
 */
internal class ArcWheelFamilyCommit(
    private val availableFamilies: List<ColorFamily>,
    private val familyIdxDelegate: androidx.compose.runtime.MutableIntState,
    private val selectedFamilyDelegate: androidx.compose.runtime.MutableState<ColorFamily?>,
) : () -> Unit {
    override fun invoke() {
        // The index may be out of range when the list is empty or has shrunk; then the selection
        // is left unchanged.
        if (readFamilyIdx(familyIdxDelegate) in availableFamilies.indices) {
            writeSelectedFamily(selectedFamilyDelegate, availableFamilies[readFamilyIdx(familyIdxDelegate)])
        }
    }
}
