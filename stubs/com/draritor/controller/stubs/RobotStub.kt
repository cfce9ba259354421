// STAND-IN (not part of the app): the voice robot, played on Robolectric's Bluetooth shadows. It
// serves its device info, challenges the app to authenticate once notifications are on (any
// answer is accepted and kept), keeps the configuration the app sets, scans and binds light
// controllers from its own list, and answers as the real robot's JSON.
package com.draritor.controller.stubs

import android.bluetooth.BluetoothGattCharacteristic
import com.draritor.controller.ble.RobotBleController
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class RobotStub(
    address: String = "C0:FF:EE:00:00:02",
    name: String = "DrariTor-Robot",
) : GattPeripheralStub(address, name, RobotBleController.SERVICE_UUID) {

    override val notifyChar = notifyCharacteristic(RobotBleController.CFG_READ_UUID)
    override val writeChar = characteristic(
        RobotBleController.CFG_WRITE_UUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    )
    private val devInfo = characteristic(
        RobotBleController.DEV_INFO_UUID,
        BluetoothGattCharacteristic.PROPERTY_READ,
        BluetoothGattCharacteristic.PERMISSION_READ,
    ).also { it.value = JSONObject().put("name", name).put("fw", "1.4.2").put("bat", 76).toString().toByteArray() }

    /** The nonce of the last challenge, and every auth answer received. */
    var nonce = ""
        private set
    val authResponses = mutableListOf<String>()

    /** Light controllers the robot can see over Wi-Fi: name, address, rssi, id. */
    val lights = mutableListOf(
        JSONObject().put("name", "DrariTor-LC01").put("addr", "192.168.4.21").put("rssi", -52).put("id", "DT-LC-000142"),
        JSONObject().put("name", "DrariTor-LC07").put("addr", "192.168.4.27").put("rssi", -71).put("id", "DT-LC-000907"),
    )

    // ── Configuration ──
    var wake = "Hey DrariTor"
    var lang = "zh"
    var mode = "voice_anim"
    var effects = JSONArray()
    var shortcuts = JSONArray()
    var boundLight: String? = null
    var connMode = "hotspot"
    var lanIP = ""
    var ringSync = true
    var lastEffect: JSONObject? = null

    override fun onSubscribed() {
        nonce = UUID.randomUUID().toString().replace("-", "")
        notify(JSONObject().put("auth", "challenge").put("nonce", nonce))
    }

    private fun lightJson() = JSONObject().put("connected", boundLight != null)
        .put("addr", lights.firstOrNull { it.getString("name") == boundLight }?.getString("addr") ?: "")
        .put("name", boundLight ?: "")

    override fun handle(cmd: JSONObject) {
        when (cmd.optString("cmd")) {
            "auth" -> authResponses.add(cmd.getString("response"))
            "get_config" -> notify(JSONObject().put("wake", wake).put("lang", lang).put("mode", mode)
                .put("effects", effects).put("shortcuts", shortcuts).put("light", lightJson())
                .put("connMode", connMode).put("lanIP", lanIP).put("ringSync", ringSync))
            "set_wake" -> wake = cmd.getString("word")
            "set_language" -> lang = cmd.getString("lang")
            "set_response" -> mode = cmd.getString("mode")
            "sync_effects" -> effects = cmd.getJSONArray("effects")
            "sync_shortcuts" -> shortcuts = cmd.getJSONArray("maps")
            "set_conn_mode" -> connMode = cmd.getString("mode")
            "set_lan_ip" -> lanIP = cmd.getString("ip")
            "set_ring_sync" -> ringSync = cmd.getBoolean("enabled")
            "apply_effect" -> lastEffect = cmd
            "scan_lights" -> notify(JSONObject().put("lights", JSONArray(lights)))
            "bind_light" -> {
                val ssid = cmd.getString("ssid")
                val known = lights.any { it.getString("name") == ssid }
                if (known) boundLight = ssid
                notify(JSONObject().put("light", ssid).put("ok", known).put("leds", 81))
            }
            "light_status" -> notify(lightJson().put("leds", 81))
            "unbind_light" -> boundLight = null
            "factory_reset" -> {
                wake = "Hey DrariTor"; lang = "zh"; mode = "voice_anim"; effects = JSONArray(); shortcuts = JSONArray()
                boundLight = null; connMode = "hotspot"; lanIP = ""; ringSync = true
            }
        }
    }
}
