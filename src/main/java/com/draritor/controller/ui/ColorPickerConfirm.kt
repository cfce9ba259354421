package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState
import com.draritor.controller.model.LedColor

/** Color picker dialog confirm: passes the chosen RGB color to [addCb] and closes the dialog. */
internal class ColorPickerConfirm(
    private val view: View,
    private val addCb: (LedColor) -> Unit,
    private val onDismiss: () -> Unit,
    private val red: MutableFloatState,
    private val green: MutableFloatState,
    private val blue: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        hapticTap(view)
        // Channel floats are truncated toward zero, so 254.9 becomes 254.
        notifyColor(addCb, red, green, blue)
        // Closes only after the color has been passed to the callback.
        onDismiss()
    }
}
