package com.draritor.controller.ui

import android.view.View

/** Dismiss click handler with haptic feedback. */
class DismissAction(
    private val view: View,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Feedback comes before dismissal.
        hapticTap(view)
        onDismiss()
    }
}
