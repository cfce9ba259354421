/*
 * Performs a light virtual-key haptic tap on a View.
 */
package com.draritor.controller.ui

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * A light confirmation tap.
 */
fun View.hapticTap() {
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
}

/**
 * Renamed on the JVM because the extension compiles to the same static signature.
 */
@JvmName("hapticTapOf")
fun hapticTap(view: View) = view.hapticTap()
