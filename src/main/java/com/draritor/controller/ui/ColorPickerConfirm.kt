package com.draritor.controller.ui

/** Color picker dialog confirm: passes the chosen RGB color to [addCb] and closes the dialog. */
internal class ColorPickerConfirm(
    private val view: android.view.View,
    private val addCb: (com.draritor.controller.model.LedColor) -> Unit,
    private val onDismiss: () -> Unit,
    private val redDelegate: androidx.compose.runtime.MutableFloatState,
    private val greenDelegate: androidx.compose.runtime.MutableFloatState,
    private val blueDelegate: androidx.compose.runtime.MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        hapticTap(view)
        // Channel floats are truncated toward zero, so 254.9 becomes 254.
        addCb(com.draritor.controller.model.LedColor(readRed(redDelegate).toInt(), readGreen(greenDelegate).toInt(), readBlue(blueDelegate).toInt()))
        // Closes only after the color has been passed to the callback.
        onDismiss()
    }
}
