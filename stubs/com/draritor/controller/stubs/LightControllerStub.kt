// STAND-IN (not part of the app): the kidney-grille light controller, played on Robolectric's
// Bluetooth shadows. It keeps its own light state, boot slots and firmware image, applies the
// app's set_state / get_state / get_boot / set_boot / ota_* commands to them and notifies the
// results as the real controller's JSON.
package com.draritor.controller.stubs

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Base64
import com.draritor.controller.ble.BleController
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONObject

class LightControllerStub(
    address: String = "C0:FF:EE:00:00:01",
    name: String = "DrariTor-LC01",
) : GattPeripheralStub(address, name, BleController.SERVICE_UUID) {

    override val notifyChar = notifyCharacteristic(BleController.STATE_UUID)
    override val writeChar = characteristic(
        BleController.CMD_UUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    )

    // ── Light state ──
    var on = false
    var bri = 128
    var effect = "solid"
    var col: List<Int> = listOf(0xFFDCB4)
    var seg: JSONArray? = null
    val fwVersion = "2.3.1"
    val brand = "DrariTor Pro"
    val deviceId = "DT-LC-000142"

    // ── Boot slots: each {valid, effectKey, delayMs, durationMs, auto, stateJson, followupValid, followupStateJson} ──
    val slots = List(3) { JSONObject().put("valid", false).put("delayMs", 0).put("followupValid", false) }
    var activeSlot = -1

    // ── Firmware update ──
    /** When false the controller never answers ota_begin with ready. */
    var answersOta = true
    private var otaSize = -1
    private val otaImage = ByteArrayOutputStream()
    /** The image of the last update that ended with the announced size. */
    var firmware: ByteArray? = null
        private set

    fun stateJson(): JSONObject = JSONObject()
        .put("on", on).put("bri", bri).put("effect", effect).put("col", JSONArray(col))
        .put("fwVersion", fwVersion).put("brand", brand).put("deviceId", deviceId)

    override fun handle(cmd: JSONObject) {
        when (cmd.optString("cmd")) {
            "get_state" -> notify(stateJson())
            "set_state" -> {
                if (cmd.has("on")) on = cmd.getBoolean("on")
                if (cmd.has("bri")) bri = cmd.getInt("bri")
                if (cmd.has("effect")) effect = cmd.getString("effect")
                cmd.optJSONArray("col")?.let { arr -> col = (0 until arr.length()).map { arr.getInt(it) } }
                cmd.optJSONArray("seg")?.let { seg = it }
                notify(stateJson())
            }
            "get_boot" -> notify(JSONObject().put("slots", JSONArray(slots.map { slot ->
                JSONObject().put("valid", slot.getBoolean("valid")).put("effectKey", slot.optString("effectKey"))
                    .put("delayMs", slot.getInt("delayMs")).put("followupValid", slot.getBoolean("followupValid"))
            })).put("activeSlot", activeSlot))
            "set_boot" -> when {
                cmd.has("activeSlot") -> activeSlot = cmd.getInt("activeSlot")
                cmd.has("valid") -> {
                    val slot = slots[cmd.getInt("slotIndex")]
                    listOf("valid", "effectKey", "delayMs", "durationMs", "auto", "stateJson").forEach { slot.put(it, cmd.opt(it)) }
                    // The main command drops the slot's follow-up; a follow-up command after it sets it again.
                    slot.put("followupValid", false)
                    if (!cmd.getBoolean("valid")) slot.put("delayMs", 0)
                }
                cmd.has("followupValid") -> slots[cmd.getInt("slotIndex")].let { slot ->
                    slot.put("followupValid", cmd.getBoolean("followupValid"))
                    if (cmd.has("followupStateJson")) slot.put("followupStateJson", cmd.get("followupStateJson"))
                }
            }
            "ota_begin" -> {
                otaSize = cmd.getInt("size")
                otaImage.reset()
                if (answersOta) notify(JSONObject().put("ota", "ready"))
            }
            "ota_chunk" -> if (cmd.getInt("offset") == otaImage.size()) {
                otaImage.write(Base64.decode(cmd.getString("data"), Base64.NO_WRAP))
            }
            "ota_end" -> {
                val ok = otaImage.size() == otaSize
                if (ok) firmware = otaImage.toByteArray()
                notify(JSONObject().put("ota", "done").put("ok", ok))
            }
        }
    }
}
