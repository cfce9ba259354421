package com.draritor.controller.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

/**
 * Routes a green slider change to whichever colour slot editIdx currently selects, via
 * effectColorEditorDialogSet.
 */
internal class EffectColorEditorDialogSetGLambda(
    private val editIdx: MutableIntState,
    private val c1g: MutableFloatState,
    private val c2g: MutableFloatState,
    private val c3g: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        effectColorEditorDialogSet(editIdx, c1g, c2g, c3g, it)
    }
}
