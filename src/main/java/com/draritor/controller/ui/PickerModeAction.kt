package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState

/** Picker mode tab click handler: gives haptic feedback and switches to the given mode. */
class PickerModeAction(
    private val view: View,
    private val index: Int,
    private val pickerMode: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        hapticTap(view)
        // Feedback fires even when index already equals the current mode.
        pickerMode.intValue = index
    }
}
