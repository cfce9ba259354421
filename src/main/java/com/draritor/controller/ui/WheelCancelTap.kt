/*
 * Tap handler that vibrates, then runs the cancel callback currently stored, skipping it when
 * null.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableState

class WheelCancelTap(
    private val view: View,
    private val onWheelCancelState: MutableState<(() -> Unit)?>
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        onWheelCancelState.value?.invoke()
    }
}
