/*
 * Tab click handler that gives haptic feedback, then selects tab index 1 by writing the shared
 * selectedTab state.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState

internal class DrariTorAppContentTabOneLambda(
    private val view: View,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        selectedTab.intValue = 1
    }
}
