package com.draritor.controller.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.Locale

/**
 * Reactive app-language store. Reading Lang.current inside a composable causes it to
 * recompose when the language changes, applying the new strings immediately — with no
 * Activity recreation.
 */
object Lang {
    /** Holds the resolved language code: either "zh" or "en". Never "system". */
    val current: MutableState<String> = mutableStateOf("zh")

    /**
     * Stays null until init runs; before that, setLanguage only updates current and persists
     * nothing.
     */
    private var prefs: SharedPreferences? = null

    /** Reads the saved preference and applies it. */
    fun init(context: Context) {
        // Must use the same file and key as setLanguage and getSavedCode, or the saved choice is
        // lost on restart.
        prefs = context.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE)
        val saved = prefs?.getString("app_language", "system") ?: "system"
        current.value = resolve(saved)
    }

    /** Persist [code] and immediately apply it (triggers recompose). */
    fun setLanguage(code: String) {
        prefs?.edit()?.putString("app_language", code)?.apply()
        // The raw code is persisted so "system" keeps following the device locale on later
        // launches; only the resolved code is exposed.
        current.value = resolve(code)
    }

    /** Returns the saved preference code ("system"/"zh"/"en"). */
    fun getSavedCode(): String = prefs?.getString("app_language", "system") ?: "system"

    private fun resolve(code: String): String =
        if (code == "system") {
            // Any "zh" locale, including regional variants, maps to Chinese; everything else falls
            // back to English.
            if (Locale.getDefault().language.startsWith("zh")) "zh" else "en"
        } else code
}
