/*
 * Resets the editor to the colours in orig. After a haptic tap it copies that nested triple into
 * the nine channel states.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState

internal class EffectColorEditorDialogLoadOriginalLambda(
    private val view: View,
    private val orig: Triple<
        Triple<Float, Float, Float>,
        Triple<Float, Float, Float>,
        Triple<Float, Float, Float>,
    >,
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
        // Outer triple positions map to slots one, two and three, and inner positions map to red,
        // green and blue. All nine states are written, whatever the colour count.
        c1r.floatValue = orig.first.first
        c1g.floatValue = orig.first.second
        c1b.floatValue = orig.first.third
        c2r.floatValue = orig.second.first
        c2g.floatValue = orig.second.second
        c2b.floatValue = orig.second.third
        c3r.floatValue = orig.third.first
        c3g.floatValue = orig.third.second
        c3b.floatValue = orig.third.third
    }
}
