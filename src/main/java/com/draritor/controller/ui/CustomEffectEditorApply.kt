/*
 * Builds the editor's apply click handler, which plays a haptic tap and then calls doApply with
 * the view model and the editor's state holders.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.draritor.controller.model.CustomMode
import com.draritor.controller.model.LedColor

/**
 * The state holders themselves are captured rather than their values, so each click passes
 * whatever state is current at that moment.
 */
fun CustomEffectEditorApply(
    view: View,
    colors: SnapshotStateList<LedColor>,
    vm: MainViewModel,
    segmentCount: MutableIntState,
    selectedMode: MutableState<CustomMode>
): () -> Unit = {
    hapticTap(view)
    doApply(colors, vm, segmentCount, selectedMode)
}
