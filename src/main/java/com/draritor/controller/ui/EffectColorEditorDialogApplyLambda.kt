/*
 * Builds the editor's result on Apply. After a haptic tap it turns the nine channel float states
 * into up to three LedColors and passes them to onApply, with colorCount deciding how many of them
 * are real.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState
import com.draritor.controller.model.LedColor

internal class EffectColorEditorDialogApplyLambda(
    private val view: View,
    private val colorCount: Int,
    private val onApply: (LedColor, LedColor?, LedColor?) -> Unit,
    private val c1r: MutableFloatState,
    private val c1g: MutableFloatState,
    private val c1b: MutableFloatState,
    private val c2r: MutableFloatState,
    private val c2g: MutableFloatState,
    private val c2b: MutableFloatState,
    private val c3r: MutableFloatState,
    private val c3g: MutableFloatState,
    private val c3b: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        // The first colour is always built. toInt truncates, so a slider resting at 254.9 gives
        // 254.
        val p =
            LedColor(
                c1r.floatValue.toInt(),
                c1g.floatValue.toInt(),
                c1b.floatValue.toInt(),
            )
        val s =
            if (colorCount >= 2) {
                LedColor(
                    c2r.floatValue.toInt(),
                    c2g.floatValue.toInt(),
                    c2b.floatValue.toInt(),
                )
            } else {
                null
            }
        val t =
            if (colorCount >= 3) {
                LedColor(
                    c3r.floatValue.toInt(),
                    c3g.floatValue.toInt(),
                    c3b.floatValue.toInt(),
                )
            } else {
                null
            }
        onApply(p, s, t)
    }
}
