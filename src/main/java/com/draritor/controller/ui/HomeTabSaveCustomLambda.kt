/*
 * Saves the pending colour as a one-colour static custom effect, then clears pendingCustomColor.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableState
import com.draritor.controller.model.CustomMode
import com.draritor.controller.model.LedColor

internal class HomeTabSaveCustomLambda(
    private val view: View,
    private val vm: MainViewModel,
    private val color: LedColor,
    private val nameInput: MutableState<String>,
    private val pendingCustomColor: MutableState<LedColor?>,
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        // A blank name falls back to the L text for color_wheel.title plus the next count. For
        // example, with 2 saved effects the name ends in " 3".
        val name = nameInput.value.ifBlank {
            "${L("color_wheel.title")} ${vm.customEffectCount + 1}"
        }
        vm.saveCustomEffect(name, CustomMode.Static, listOf(color), 1)
        pendingCustomColor.value = null
    }
}
