/*
 * Tap handler, callable as () -> Unit, that vibrates, switches Lang to the chosen language and
 * stores its code.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.runtime.MutableState

// ─────────────────────────────────────────────────────────────
//  语言节选项
// ─────────────────────────────────────────────────────────────

class LanguageSelectTap(
    private val view: View,
    private val lang: AppLanguage,
    private val savedCodeState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        view.hapticTap()
        Lang.setLanguage(lang.code)
        // Writing the shared state lets composables that read it recompose with the newly selected
        // code.
        savedCodeState.value = lang.code
    }
}
