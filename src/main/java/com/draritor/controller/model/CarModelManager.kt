package com.draritor.controller.model

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Process-wide car-model selection.
 *
 * Persists the chosen model's id to the `draritor_prefs` SharedPreferences file
 * (key `selected_car_model`). Without a saved preference the default is
 * `bmw_ix`.
 *
 * Backed by a Compose [MutableState] so a write to [select] re-renders any
 * screen reading [selected].
 */
object CarModelManager {
    private const val prefsName = "draritor_prefs"
    private const val key = "selected_car_model"

    private var prefs: SharedPreferences? = null

    /**
     * Holds "bmw_ix" until init runs.
     */
    private val _selectedId: MutableState<String> = mutableStateOf("bmw_ix")

    /** Currently-selected model id. Reading inside a `@Composable` subscribes
     *  the caller to mutations via Compose snapshot reactivity. */
    val selectedId: String get() = _selectedId.value

    /** Currently-selected model. Defaults to `bmw_ix` when nothing has been
     *  persisted yet. */
    val selected: CarModel get() = CarModel.find(_selectedId.value)

    /** Opens the preferences and loads the persisted selection. */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // The elvis covers a null from getString. A stored id is not checked here, but selected
        // still resolves unknown ids through CarModel.find.
        _selectedId.value = prefs?.getString(key, "bmw_ix") ?: "bmw_ix"
    }

    /** Switch to [model]. The in-memory state updates immediately; the
     *  preference write is applied asynchronously via `apply()`. */
    fun select(model: CarModel) {
        _selectedId.value = model.id
        // Before init, prefs is null, so the selection changes only in memory and is not
        // persisted.
        prefs?.edit()?.putString(key, model.id)?.apply()
    }
}
