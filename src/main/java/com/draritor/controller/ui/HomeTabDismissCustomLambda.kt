/*
 * Cancels a pending custom colour by giving a haptic tap, then clearing pendingCustomColor to
 * null.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableState
import com.draritor.controller.model.LedColor

internal class HomeTabDismissCustomLambda(
    private val view: View,
    private val pendingCustomColor: MutableState<LedColor?>,
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        pendingCustomColor.value = null
    }
}
