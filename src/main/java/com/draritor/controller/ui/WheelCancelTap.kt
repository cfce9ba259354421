package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableState

private fun wheelCancel(onWheelCancelState: MutableState<(() -> Unit)?>) = onWheelCancelState.value

/**
 * Tap handler for the wheel's cancel action; the haptic tap always fires, even when no cancel
 * callback is currently stored.
 */
class WheelCancelTap(
    private val view: View,
    private val onWheelCancelState: MutableState<(() -> Unit)?>
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        (wheelCancel(onWheelCancelState))?.invoke()
    }
}
