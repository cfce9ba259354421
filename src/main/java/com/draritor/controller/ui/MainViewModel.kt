/*
 * Holds the UI's device state, current effect, mode packs and user-made effects as state flows,
 * and forwards user actions to the BLE controller. Each action updates local state first. Power
 * and effect changes then go straight to the device. Brightness and color changes go through
 * conflated channels, which two coroutines started in init drain with a 25 ms pause. Packs, the
 * active pack id, the setup flag and custom effects live in one private SharedPreferences file.
 * They are read when the view model is built and rewritten on each change. Device reports arrive
 * through the BLE callback and are merged into the state one field at a time.
 */
package com.draritor.controller.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.draritor.controller.ble.BleController
import com.draritor.controller.model.CustomMode
import com.draritor.controller.model.DeviceState
import com.draritor.controller.model.EffectCategory
import com.draritor.controller.model.LedColor
import com.draritor.controller.model.LightingEffect
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MainViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Built from the application context and released in onCleared.
     */
    val ble = BleController(app.applicationContext)

    private val _deviceState = MutableStateFlow(DeviceState())
    val deviceState: StateFlow<DeviceState> = _deviceState

    private val _currentEffect = MutableStateFlow<LightingEffect?>(null)
    val currentEffect: StateFlow<LightingEffect?> = _currentEffect

    // 模式套装
    private val prefs = app.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE)
    private val _activePackId = MutableStateFlow<String?>(prefs.getString("active_pack_id", null))
    val activePackId: StateFlow<String?> = _activePackId
    private val _modePacks = MutableStateFlow(loadPacks())
    val modePacks: StateFlow<List<ModePack>> = _modePacks

    fun isSetupCompleted(): Boolean = prefs.getBoolean("ble_setup_completed", false)
    fun markSetupCompleted() { prefs.edit().putBoolean("ble_setup_completed", true).apply() }
    fun clearSetupCompleted() { prefs.edit().putBoolean("ble_setup_completed", false).apply() }

    /**
     * A null id removes the stored key, so the next launch also starts with no active pack.
     */
    fun setActivePackId(id: String?) {
        _activePackId.value = id
        prefs.edit().apply {
            if (id != null) putString("active_pack_id", id)
            else remove("active_pack_id")
        }.apply()
    }

    /**
     * Does nothing for an unknown pack id or an out-of-range slot; for example, slotIndex 4 on a
     * pack with four ids returns early. Putting back the id a slot already holds yields an equal
     * list, so collectors are not notified, but it is still saved.
     */
    fun replaceEffect(packId: String, slotIndex: Int, newEffectId: String) {
        val packs = _modePacks.value.toMutableList()
        val i = packs.indexOfFirst { it.id == packId }
        if (i < 0 || slotIndex !in packs[i].effectIds.indices) return
        val ids = packs[i].effectIds.toMutableList()
        ids[slotIndex] = newEffectId
        packs[i] = packs[i].copy(effectIds = ids)
        _modePacks.value = packs
        savePacks(packs)
    }

    /**
     * Falls back to defaultPacks when nothing is saved, when any parse step throws, or when the
     * saved count differs from the default count. For example, three saved packs against four
     * defaults discards the user's slot edits.
     */
    private fun loadPacks(): List<ModePack> {
        val json = prefs.getString("mode_packs_v1", null)
        if (json == null) {
            // 尚未保存过，使用默认方案
            return defaultPacks
        }
        return try {
            val arr = JSONArray(json)
            // 如果预设数量与之前保存的不同，重置
            val expectedCount = defaultPacks.size
            if (arr.length() != expectedCount) {
                // 预设数量变化，重置为新默认值
                return defaultPacks
            }
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                val ids = obj.getJSONArray("effectIds")
                ModePack(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    icon = obj.getString("icon"),
                    effectIds = (0 until ids.length()).map { ids.getString(it) }
                )
            }
        } catch (_: Exception) {
            defaultPacks
        }
    }

    /**
     * Writes the same keys loadPacks reads. apply() commits to disk asynchronously, after the flow
     * has already changed.
     */
    private fun savePacks(packs: List<ModePack>) {
        val arr = JSONArray()
        for (p in packs) {
            arr.put(JSONObject().apply {
                put("id", p.id); put("name", p.name); put("icon", p.icon)
                put("effectIds", JSONArray().apply { p.effectIds.forEach { put(it) } })
            })
        }
        prefs.edit().putString("mode_packs_v1", arr.toString()).apply()
    }

    /**
     * Updates the UI before sending the command. Nothing here rolls the flag back if the BLE write
     * fails.
     */
    fun togglePower() {
        val newState = !_deviceState.value.powerOn
        _deviceState.value = _deviceState.value.copy(powerOn = newState)
        ble.setPower(newState)
    }

    // 亮度去抖：UI 实时更新，但 BLE 指令合并下发（最后一次生效）
    private val brightnessChannel = Channel<Int>(Channel.CONFLATED)

    /**
     * trySend on a conflated channel never suspends and overwrites any value not yet taken. The
     * worker in init therefore sends only the latest brightness.
     */
    fun setBrightness(bri: Int) {
        _deviceState.value = _deviceState.value.copy(brightness = bri)
        brightnessChannel.trySend(bri)
    }

    /**
     * Forces power on and shows "solid" when the effect has no key. The device gets the current
     * brightness, read after the copy, which leaves brightness unchanged.
     */
    fun applyEffect(effect: LightingEffect) {
        _currentEffect.value = effect
        _deviceState.value = _deviceState.value.copy(
            powerOn = true,
            effectKey = effect.effectKey ?: "solid",
            primaryColor = effect.color
        )
        ble.applyEffect(effect, _deviceState.value.brightness)
    }

    // 颜色去抖：UI 实时更新，但 BLE 指令合并下发
    private val colorChannel = Channel<LedColor>(Channel.CONFLATED)

    /**
     * Only the primary color changes here. The secondary and tertiary colors keep whatever the
     * device last reported.
     */
    fun setColor(color: LedColor) {
        _deviceState.value = _deviceState.value.copy(
            powerOn = true,
            primaryColor = color
        )
        colorChannel.trySend(color)
    }

    // ========== 自定义特效 ==========

    private val _customEffects = MutableStateFlow<List<LightingEffect>>(loadCustomEffects())
    val customEffects: StateFlow<List<LightingEffect>> = _customEffects

    /**
     * A snapshot of the current size. Reading it does not subscribe to changes.
     */
    val customEffectCount: Int get() = _customEffects.value.size

    /**
     * Only the first three colors are kept. For example, [red, blue] gives primary red, secondary
     * blue and tertiary null, and an empty list falls back to LedColor(255, 220, 180). Brightness
     * is fixed at 255, and the new effect goes to the front of the list.
     */
    fun saveCustomEffect(name: String, mode: CustomMode, colors: List<LedColor>, segCount: Int) {
        val id = "user_custom_${System.currentTimeMillis()}"
        val effectKey = when (mode) {
            CustomMode.Static -> "solid"
            CustomMode.Breathing -> "breathe"
            CustomMode.Flow -> "segments_snake"
            CustomMode.EdgesToCenter -> "flow_edges_to_center"
            CustomMode.CenterToEdges -> "flow_center_to_edges"
        }
        val primary = colors.firstOrNull() ?: LedColor(255, 220, 180)
        val effect = LightingEffect(
            id = id,
            name = name,
            category = EffectCategory.Custom,
            effectKey = effectKey,
            color = primary,
            secondaryColor = colors.getOrNull(1),
            tertiaryColor = colors.getOrNull(2),
            brightness = 255
        )
        val updated = _customEffects.value.toMutableList().also { it.add(0, effect) }
        _customEffects.value = updated
        saveCustomEffects(updated)
    }

    /**
     * Matches by id, so any instance with the same id is removed. With no match the list is
     * unchanged but is still written.
     */
    fun removeCustomEffect(effect: LightingEffect) {
        val updated = _customEffects.value.toMutableList().also { it.removeAll { e -> e.id == effect.id } }
        _customEffects.value = updated
        saveCustomEffects(updated)
    }

    /**
     * The r2/g2/b2 and r3/g3/b3 keys are written only when that color exists, and the loader uses
     * their presence to restore null. Category is not stored.
     */
    private fun saveCustomEffects(list: List<LightingEffect>) {
        val json = JSONArray().apply {
            list.forEach { fx ->
                put(JSONObject().apply {
                    put("id", fx.id)
                    put("name", fx.name)
                    put("effectKey", fx.effectKey ?: "solid")
                    put("r", fx.color.r); put("g", fx.color.g); put("b", fx.color.b)
                    fx.secondaryColor?.let { put("r2", it.r); put("g2", it.g); put("b2", it.b) }
                    fx.tertiaryColor?.let { put("r3", it.r); put("g3", it.g); put("b3", it.b) }
                    put("bri", fx.brightness)
                })
            }
        }
        prefs.edit().putString("custom_effects_v1", json.toString()).apply()
    }

    /**
     * A missing key or any parse error yields an empty list. Missing fields take defaults:
     * "solid", color 255/220/180 and brightness 255. Category is always Custom.
     */
    private fun loadCustomEffects(): List<LightingEffect> {
        val json = prefs.getString("custom_effects_v1", null) ?: return emptyList()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                LightingEffect(
                    id = obj.optString("id"), name = obj.optString("name"),
                    category = EffectCategory.Custom, effectKey = obj.optString("effectKey", "solid"),
                    color = LedColor(obj.optInt("r", 255), obj.optInt("g", 220), obj.optInt("b", 180)),
                    secondaryColor = if (obj.has("r2")) LedColor(obj.optInt("r2"), obj.optInt("g2"), obj.optInt("b2")) else null,
                    tertiaryColor = if (obj.has("r3")) LedColor(obj.optInt("r3"), obj.optInt("g3"), obj.optInt("b3")) else null,
                    brightness = obj.optInt("bri", 255)
                )
            }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * viewModelScope is cancelled as the view model is cleared, which also stops both channel
     * workers.
     */
    override fun onCleared() {
        super.onCleared()
        ble.cleanup()
    }

    // 初始化时设置 BLE 回调 + 启动去抖 worker（合并频繁指令）
    init {
        // Every state report from the device goes through parseDeviceState.
        ble.onStateReceived = { json -> parseDeviceState(json) }

        // The for loop suspends until a value arrives. Values sent during the 25 ms delay replace
        // one another, so at most about 40 commands a second go out.
        viewModelScope.launch {
            for (bri in brightnessChannel) {
                ble.setBrightness(bri)
                delay(25) // 节流：每 25ms 最多发一条
            }
        }
        viewModelScope.launch {
            for (col in colorChannel) {
                // The color goes to the controller as its hex form.
                ble.setColor(col.toHex())
                delay(25)
            }
        }
    }

    /**
     * Each field keeps its current value when the report lacks that key, so partial reports only
     * update what they carry.
     */
    private fun parseDeviceState(json: JSONObject) {
        _deviceState.value = _deviceState.value.copy(
            powerOn = json.optBoolean("on", _deviceState.value.powerOn),
            brightness = json.optInt("bri", _deviceState.value.brightness),
            effectKey = json.optString("effect", _deviceState.value.effectKey),
            wifiState = json.optString("wifiState", _deviceState.value.wifiState),
            wifiIP = json.optString("wifiIP", _deviceState.value.wifiIP),
            fwVersion = json.optString("fwVersion", _deviceState.value.fwVersion),
            brand = json.optString("brand", _deviceState.value.brand),
            deviceId = json.optString("deviceId", _deviceState.value.deviceId)
        )
        // 解析 BLE 发来的颜色（ble payload 中的 col 数组）
        val cols = json.optJSONArray("col")
        // Colors come as integers in the col array. For example, a one-element array updates only
        // the primary color, and a first entry that isn't a number gives the 0xFFDCB4 default.
        if (cols != null && cols.length() > 0) {
            _deviceState.value = _deviceState.value.copy(
                primaryColor = LedColor.fromHex(cols.optInt(0, 0xFFDCB4)),
                secondaryColor = if (cols.length() > 1) LedColor.fromHex(cols.optInt(1)) else _deviceState.value.secondaryColor,
                tertiaryColor = if (cols.length() > 2) LedColor.fromHex(cols.optInt(2)) else _deviceState.value.tertiaryColor
            )
        }
    }
}
