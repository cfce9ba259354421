package com.draritor.controller.ui

/**
 * App UI language. `system` follows the device locale (the default); the other two pin
 * the interface to a specific language regardless of the phone's language setting.
 * [code] is the value persisted in SharedPreferences.
 */
enum class AppLanguage(val code: String, val displayName: String) {
    /**
     * Each code must match what Lang.resolve expects: "system" resolves from the locale, any other
     * value is applied as is.
     */
    SYSTEM("system", "跟随系统 (System)"),
    ZH("zh", "中文"),
    EN("en", "English")
}
