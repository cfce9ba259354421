/*
 * Builds a click handler that plays a haptic tap and marks a segment as the one being edited.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState

/**
 * The index is fixed when the handler is built, so every click stores that same value.
 */
fun selectSegment(
    view: View,
    index: Int,
    editingIndex: MutableIntState
): () -> Unit = {
    hapticTap(view)
    editingIndex.intValue = index
}
