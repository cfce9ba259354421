package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

/**
 * Routes a red slider change to whichever colour slot editIdx currently selects, via
 * effectColorEditorDialogSet.
 */
internal class EffectColorEditorDialogSetRLambda(
    private val editIdx: MutableIntState,
    private val c1r: MutableFloatState,
    private val c2r: MutableFloatState,
    private val c3r: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        effectColorEditorDialogSet(editIdx, c1r, c2r, c3r, it)
    }
}
