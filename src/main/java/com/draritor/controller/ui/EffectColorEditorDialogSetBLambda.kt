package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

/**
 * Routes a blue slider change to whichever colour slot editIdx currently selects, via
 * effectColorEditorDialogSet.
 */
internal class EffectColorEditorDialogSetBLambda(
    private val editIdx: MutableIntState,
    private val c1b: MutableFloatState,
    private val c2b: MutableFloatState,
    private val c3b: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        effectColorEditorDialogSet(editIdx, c1b, c2b, c3b, it)
    }
}
