/*
 * Builds a click handler that plays a haptic tap and raises the segment count by one.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState

fun CustomEffectEditorIncrement(
    view: View,
    segmentCount: MutableIntState
): () -> Unit = {
    hapticTap(view)
    if (segmentCount.intValue < MAX_SEGMENT_COUNT) {
        // At MAX_SEGMENT_COUNT the count stays put and only the haptic tap happens.
        segmentCount.intValue = segmentCount.intValue + 1
    }
}
