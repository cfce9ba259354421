/*
 * Commits the color held in the three channel states and closes the dialog, with haptic feedback
 * first.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState
import com.draritor.controller.model.LedColor

/**
 * Confirms the current picker color and closes the dialog.
 */
class ColorSelectAction(
    private val view: View,
    private val onColorSelected: (LedColor) -> Unit,
    private val onDismiss: () -> Unit,
    private val red: MutableFloatState,
    private val green: MutableFloatState,
    private val blue: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        hapticTap(view)
        // The color is reported before onDismiss, so the caller gets it before the dialog closes.
        notifyColor(onColorSelected, red, green, blue)
        onDismiss()
    }
}
