/*
 * Keeps the robot's configuration as observable UI state and mirrors each user edit to the device
 * over BLE. Every setter first replaces the StateFlow value with an edited copy, then sends the
 * same value through the controller, so the UI updates without waiting for the device. Config
 * snapshots from the device arrive through the controller's onResponse callback and are merged
 * into the same state, so what the device reports overwrites local edits. The controller is
 * created with the view model and cleaned up in onCleared.
 */
package com.draritor.controller.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.draritor.controller.ble.RobotBleController
import com.draritor.controller.model.RobotConfig
import com.draritor.controller.model.VoiceShortcut
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

class RobotViewModel(app: Application) : AndroidViewModel(app) {

    val ble = RobotBleController(app)

    /**
     * Every change assigns a new copy instead of mutating the current value, because StateFlow
     * only emits when the new value is not equal to the old one.
     */
    private val _config = MutableStateFlow(RobotConfig())
    val config: StateFlow<RobotConfig> = _config

    init {
        // When the device sends back a config snapshot, sync it into the UI state.
        ble.onResponse = { obj -> parseConfigResponse(obj) }
    }

    fun setWakeWord(word: String) {
        _config.value = _config.value.copy(wakeWord = word)
        ble.setWakeWord(word)
    }

    fun setLanguage(lang: String) {
        _config.value = _config.value.copy(language = lang)
        ble.setLanguage(lang)
    }

    fun setResponseMode(mode: String) {
        _config.value = _config.value.copy(responseMode = mode)
        ble.setResponseMode(mode)
    }

    /**
     * With effects [a, b], toggling b gives [a] and toggling c gives [a, c]. The whole resulting
     * list is sent, not just the changed id.
     */
    fun toggleEffect(id: String) {
        val cur = _config.value.enabledEffects.toMutableList()
        if (cur.contains(id)) cur.remove(id) else cur.add(id)
        _config.value = _config.value.copy(enabledEffects = cur)
        ble.syncEffects(cur)
    }

    fun isEffectEnabled(id: String) = _config.value.enabledEffects.contains(id)

    fun addShortcut(shortcut: VoiceShortcut) {
        val list = _config.value.shortcuts.toMutableList()
        list.add(shortcut)
        _config.value = _config.value.copy(shortcuts = list)
        ble.syncShortcuts(list)
    }

    /**
     * An index at or past the end leaves the list unchanged, but it is still reassigned and synced
     * to the device.
     */
    fun removeShortcut(index: Int) {
        val list = _config.value.shortcuts.toMutableList()
        if (index < list.size) list.removeAt(index)
        _config.value = _config.value.copy(shortcuts = list)
        ble.syncShortcuts(list)
    }

    fun setConnectionMode(mode: String) {
        _config.value = _config.value.copy(connectionMode = mode)
        ble.setConnectionMode(mode)
    }

    fun setLanIP(ip: String) {
        _config.value = _config.value.copy(lightLanIP = ip)
        ble.setLanIP(ip)
    }

    fun setRingSync(enabled: Boolean) {
        _config.value = _config.value.copy(ringSyncEnabled = enabled)
        ble.setRingSync(enabled)
    }

    /**
     * The device is told to reset first. Local state then falls back to RobotConfig defaults at
     * once, without waiting for a reply.
     */
    fun factoryReset() {
        ble.factoryReset()
        _config.value = RobotConfig()
    }

    override fun onCleared() {
        super.onCleared()
        ble.cleanup()
    }

    private fun parseConfigResponse(obj: JSONObject) {
        // Only treat this as a config snapshot if it carries a wake word;
        // other responses are ignored.
        if (!obj.has("wake")) return
        // Keys missing from the snapshot keep their current values. A present effects or shortcuts
        // array replaces the whole list. For example, {"wake":"hi","lang":"en"} changes only the
        // wake word and language.
        _config.value = _config.value.copy(
            wakeWord = obj.optString("wake", _config.value.wakeWord),
            language = obj.optString("lang", _config.value.language),
            responseMode = obj.optString("mode", _config.value.responseMode),
            enabledEffects = obj.optJSONArray("effects")?.let { arr ->
                (0 until arr.length()).map { arr.getString(it) }.toMutableList()
            } ?: _config.value.enabledEffects,
            shortcuts = obj.optJSONArray("shortcuts")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val s = arr.getJSONObject(i)
                    // isAction is true whenever the "action" key is present, even if its value
                    // is empty.
                    VoiceShortcut(
                        phrase = s.optString("phrase"),
                        effectId = s.optString("effect"),
                        brightness = s.optInt("bri"),
                        isAction = s.has("action"),
                        action = s.optString("action")
                    )
                }.toMutableList()
            } ?: _config.value.shortcuts
        )
        // optional "light" key: {"connected":…,"addr":…,"name":…}
        obj.optJSONObject("light")?.let { l ->
            _config.value = _config.value.copy(
                lightConnected = l.optBoolean("connected"),
                lightAddr = l.optString("addr"),
                lightName = l.optString("name")
            )
        }
        // Each of these optional keys is applied only when present. Because has() is checked
        // first, the optString and optBoolean fallbacks apply only when the key holds JSON null.
        if (obj.has("connMode")) {
            _config.value = _config.value.copy(
                connectionMode = obj.optString("connMode", "hotspot")
            )
        }
        if (obj.has("lanIP")) {
            _config.value = _config.value.copy(lightLanIP = obj.optString("lanIP", ""))
        }
        if (obj.has("ringSync")) {
            _config.value = _config.value.copy(ringSyncEnabled = obj.optBoolean("ringSync", true))
        }
    }
}
