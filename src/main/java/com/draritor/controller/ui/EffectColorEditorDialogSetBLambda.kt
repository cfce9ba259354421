package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

/**
 * Routes a blue slider change to whichever colour slot editIdx currently selects, via
 * effectColorEditorDialogSetB.
 */
internal class EffectColorEditorDialogSetBLambda(
    private val editIdx: MutableIntState,
    private val c1b: MutableFloatState,
    private val c2b: MutableFloatState,
    private val c3b: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        effectColorEditorDialogSetB(editIdx, c1b, c2b, c3b, it)
    }
}
