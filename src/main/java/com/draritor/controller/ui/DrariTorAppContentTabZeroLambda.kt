/*
 * Tab click handler that gives haptic feedback, then selects tab index 0 by writing the shared
 * selectedTab state.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState

internal class DrariTorAppContentTabZeroLambda(
    private val view: View,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        selectedTab.intValue = 0
    }
}
