/*
 * Selects the colour slot being edited. After a haptic tap it writes its fixed idx into the shared
 * editIdx state.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableIntState

internal class EffectColorEditorDialogEditIndexLambda(
    private val view: View,
    private val idx: Int,
    private val editIdx: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        editIdx.intValue = idx
    }
}
