/*
 * Dismiss handler for the colour editor that gives a haptic tap, then calls the caller's
 * onDismiss.
 */
package com.draritor.controller.ui

import android.view.View

internal class EffectColorEditorDialogDismissLambda(
    private val view: View,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        onDismiss()
    }
}
