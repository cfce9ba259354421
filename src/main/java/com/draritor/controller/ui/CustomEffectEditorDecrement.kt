/*
 * Builds a click handler that plays a haptic tap and lowers the segment count by one.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState

fun CustomEffectEditorDecrement(
    view: View,
    segmentCount: MutableIntState
): () -> Unit = {
    hapticTap(view)
    if (segmentCount.intValue > MIN_SEGMENT_COUNT) {
        // At MIN_SEGMENT_COUNT the count stays put and only the haptic tap happens.
        segmentCount.intValue = segmentCount.intValue - 1
    }
}
