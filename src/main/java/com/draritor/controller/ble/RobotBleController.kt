/*
 * Drives a BLE link to a robot that speaks JSON over one custom GATT service, and publishes what
 * it learns as StateFlows. A scan filtered on the service UUID connects to the first match. The
 * GATT callback chain then runs connect, MTU request, service discovery, notification enable and
 * device info read, and finally sends two status queries. Commands are JSON objects written to the
 * write characteristic through a shared GattQueue, and the GATT completion callbacks call
 * queue.next(). Notifications are answered directly when they are auth challenges; otherwise they
 * update the light flows on the main thread.
 */
package com.draritor.controller.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import android.util.Log

import com.draritor.controller.model.LightConnectionState
import com.draritor.controller.model.RobotConnectionState
import com.draritor.controller.model.RobotDeviceInfo
import com.draritor.controller.model.ScannedLight
import com.draritor.controller.model.VoiceShortcut

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * BLE controller for the robot.
 *
 * Uses a custom GATT service exchanging JSON strings.
 *
 * ── GATT Layout ──
 * SERVICE_UUID  550e0001-b5a3-f393-e0a9-e50e24dcca9e
 *  CFG_READ_UUID  550e0002  NOTIFY             (robot → phone)
 *  CFG_WRITE_UUID 550e0003  WRITE_NO_RESPONSE  (phone → robot)
 *  DEV_INFO_UUID  550e0004  READ               (device info JSON)
 */
class RobotBleController(private val context: Context) {

    /**
     * CCCD_UUID is the standard Bluetooth Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it on the read characteristic turns on notifications from the
     * robot.
     */
    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("550e0001-b5a3-f393-e0a9-e50e24dcca9e")
        val CFG_READ_UUID: UUID = UUID.fromString("550e0002-b5a3-f393-e0a9-e50e24dcca9e")
        val CFG_WRITE_UUID: UUID = UUID.fromString("550e0003-b5a3-f393-e0a9-e50e24dcca9e")
        val DEV_INFO_UUID: UUID = UUID.fromString("550e0004-b5a3-f393-e0a9-e50e24dcca9e")
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * The Main dispatcher runs every flow update and handleResponse call on the main thread,
     * though GATT callbacks arrive on a binder thread. SupervisorJob keeps one failed child from
     * cancelling the others, and disconnect cancels only the children, so the scope stays usable.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Null when the device has no Bluetooth service or adapter; startScan and getRemoteDevice in
     * connect then return early.
     */
    private val adapter: BluetoothAdapter? = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    private var scanner: BluetoothLeScanner? = null
    private var gatt: BluetoothGatt? = null

    /**
     * Both are set in onServicesDiscovered and cleared on disconnect or link loss; sendCommand
     * drops commands while writeChar is null.
     */
    private var writeChar: BluetoothGattCharacteristic? = null
    private var readChar: BluetoothGattCharacteristic? = null
    private val queue = GattQueue()

    // ── Published state ──
    private val _state = MutableStateFlow<RobotConnectionState>(RobotConnectionState.Disconnected)
    val state: StateFlow<RobotConnectionState> = _state

    private val _deviceInfo = MutableStateFlow(RobotDeviceInfo())
    val deviceInfo: StateFlow<RobotDeviceInfo> = _deviceInfo

    private val _scannedLights = MutableStateFlow<List<ScannedLight>>(emptyList())
    val scannedLights: StateFlow<List<ScannedLight>> = _scannedLights

    private val _lightState = MutableStateFlow<LightConnectionState>(LightConnectionState.Disconnected)
    val lightState: StateFlow<LightConnectionState> = _lightState

    // ── Callbacks for responses ──
    var onResponse: ((JSONObject) -> Unit)? = null

    // ═══ Scanning ═══

    private val scanCallback = object : ScanCallback() {
        // Takes the first device that matches the filter; connect calls stopScan again, which only
        // repeats the stop because the state is no longer Scanning.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            stopScan()
            connect(address)
        }
    }

    fun startScan() {
        // With no adapter or scanner the method returns before touching state, so Scanning is
        // never published.
        scanner = adapter?.bluetoothLeScanner ?: return
        _state.value = RobotConnectionState.Scanning
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(SERVICE_UUID))
            .build()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        scanner?.startScan(listOf(filter), settings, scanCallback)
        // Ten-second timeout. If a device was found first, the state is already Connecting or
        // later, and stopScan leaves it alone. disconnect cancels this job.
        scope.launch {
            delay(10_000)
            stopScan()
        }
    }

    fun stopScan() {
        scanner?.stopScan(scanCallback)
        // Only Scanning is reset, so a late timeout cannot overwrite Connecting or Connected.
        if (_state.value == RobotConnectionState.Scanning)
            _state.value = RobotConnectionState.Disconnected
    }

    // ═══ Connection ═══

    fun connect(address: String) {
        stopScan()
        _state.value = RobotConnectionState.Connecting
        val device = adapter?.getRemoteDevice(address) ?: return
        // autoConnect false asks for a direct connection, and TRANSPORT_LE selects LE on dual-mode
        // devices; results arrive in gattCallback.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    fun disconnect() {
        // Cancels a pending scan timeout and the delayed post-discovery queries without cancelling
        // the scope itself, so a later connect can still launch work.
        scope.coroutineContext[Job]?.cancelChildren()
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        writeChar = null
        readChar = null
        queue.clear()
        _state.value = RobotConnectionState.Disconnected
    }

    /** Disconnects and cancels the scope. */
    fun cleanup() {
        disconnect()
        // After this the scope is cancelled for good, so later launches from callbacks no longer
        // run.
        scope.cancel()
    }

    // ═══ GATT Callbacks ═══

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Launching on the main scope keeps state changes from the binder thread in order with
            // the rest of the controller.
            scope.launch {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // JSON commands need more than the default 20 byte payload.
                    gatt.requestMtu(517)
                } else {
                    // Every state other than connected lands here, including a failed connection
                    // attempt.
                    _state.value = RobotConnectionState.Disconnected
                    writeChar = null; readChar = null
                    queue.clear()
                    // The dropped link's client is released; the next connect makes a new one.
                    gatt.close()
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // Discovery starts after the MTU exchange whatever its status, so service setup always
            // follows the MTU request.
            gatt.discoverServices()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // If the robot lacks the service, nothing further happens and the state stays
            // Connecting.
            val svc = gatt.getService(SERVICE_UUID) ?: return
            writeChar = svc.getCharacteristic(CFG_WRITE_UUID)
            readChar = svc.getCharacteristic(CFG_READ_UUID)

            // Enable notifications on CFG_READ
            val readChar = readChar
            if (readChar != null) {
                gatt.setCharacteristicNotification(readChar, true)
                val cccd = readChar.getDescriptor(CCCD_UUID)
                if (cccd != null) {
                    cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    // The descriptor write, the device info read below and the commands go
                    // through queue, each once the one before has completed.
                    queue.enqueue { gatt.writeDescriptor(cccd) }
                }
            }

            // Read DEV_INFO
            svc.getCharacteristic(DEV_INFO_UUID)?.let { queue.enqueue { gatt.readCharacteristic(it) } }

            // Connected is published at once. After 500 ms the two status queries are enqueued
            // behind the descriptor write and info read, and their replies arrive as notifications
            // on CFG_READ.
            scope.launch {
                _state.value = RobotConnectionState.Connected
                delay(500)
                getConfig()
                getLightStatus()
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // queue.next() is called whatever the status, as in the write and read callbacks
            // below.
            queue.next()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            queue.next()
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The queue is advanced before parsing, so a malformed payload does not block the next
            // operation.
            queue.next()
            if (characteristic.uuid == DEV_INFO_UUID) {
                val json = characteristic.getStringValue(0) ?: return
                try {
                    val obj = JSONObject(json)
                    scope.launch {
                        // optString and optInt give an empty string and 0 for missing keys, so
                        // {"name":"R1"} yields name R1, an empty fw and battery 0.
                        _deviceInfo.value = RobotDeviceInfo(obj.optString("name"), obj.optString("fw"), obj.optInt("bat"))
                    }
                } catch (e: Exception) { Log.w("RobotBLE", "parse: ${e.message}") }
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid == CFG_READ_UUID) {
                val json = characteristic.getStringValue(0) ?: return
                try {
                    val obj = JSONObject(json)
                    // Auth challenge — respond immediately, don't dispatch to handleResponse
                    if (obj.optString("auth") == "challenge") {
                        val nonce = obj.optString("nonce", "")
                        if (nonce.isNotEmpty()) {
                            val response = BleAuthHelper.computeResponse(nonce)
                            sendCommand(JSONObject().apply {
                                put("cmd", "auth")
                                put("response", response)
                            })
                            Log.i("RobotBLE", "Auth: responded to challenge")
                            return
                        }
                    }
                    // Parsing happens here on the binder thread; handling happens on the main
                    // thread.
                    scope.launch { handleResponse(obj) }
                } catch (e: Exception) { Log.w("RobotBLE", "parse: ${e.message}") }
            }
        }
    }

    // ═══ Commands ═══

    fun sendCommand(json: String) {
        // Commands sent before service discovery or after disconnect are dropped without notice.
        val char = writeChar ?: return
        val g = gatt ?: return
        // The bytes are set inside the queued block, not at enqueue time. All commands share one
        // characteristic object, and setting it earlier would let a later command overwrite an
        // earlier one before it is written.
        queue.enqueue {
            char.value = json.toByteArray(Charsets.UTF_8)
            char.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            g.writeCharacteristic(char)
        }
    }

    fun sendCommand(json: JSONObject) = sendCommand(json.toString())

    fun scanLights(duration: Int = 8) {
        // Scanning is set even when sendCommand drops the command; a reply with a lights array
        // moves it back to Disconnected.
        _lightState.value = LightConnectionState.Scanning
        sendCommand(JSONObject().apply {
            put("cmd", "scan_lights")
            put("duration", duration)
        })
    }

    fun bindLight(ssid: String) {
        // Connecting stays until a reply carrying light with ok true, or a connected status,
        // arrives.
        _lightState.value = LightConnectionState.Connecting
        sendCommand(JSONObject().apply {
            put("cmd", "bind_light")
            put("ssid", ssid)
        })
    }

    fun unbindLight() {
        sendCommand(JSONObject().apply { put("cmd", "unbind_light") })
        // Set locally without waiting for a reply from the robot.
        _lightState.value = LightConnectionState.Disconnected
    }

    fun setWakeWord(word: String) = sendCommand(JSONObject().apply {
        put("cmd", "set_wake"); put("word", word)
    })

    fun setLanguage(lang: String) = sendCommand(JSONObject().apply {
        put("cmd", "set_language"); put("lang", lang)
    })

    fun setResponseMode(mode: String) = sendCommand(JSONObject().apply {
        put("cmd", "set_response"); put("mode", mode)
    })

    fun syncEffects(effectIds: List<String>) = sendCommand(JSONObject().apply {
        put("cmd", "sync_effects")
        put("effects", JSONArray(effectIds))
    })

    fun syncShortcuts(shortcuts: List<VoiceShortcut>) {
        val arr = JSONArray()
        shortcuts.forEach { sc ->
            arr.put(JSONObject().apply {
                put("phrase", sc.phrase)
                // Action shortcuts carry only phrase and action. Effect shortcuts carry effect,
                // plus bri only when brightness is above 0, so brightness 0 omits the key.
                if (sc.isAction) put("action", sc.action)
                else {
                    put("effect", sc.effectId)
                    if (sc.brightness > 0) put("bri", sc.brightness)
                }
            })
        }
        sendCommand(JSONObject().apply { put("cmd", "sync_shortcuts"); put("maps", arr) })
    }

    fun applyEffect(effect: String, bri: Int, col0: Long, col1: Long = 0, col2: Long = 0,
                    speed: Int = 0, intensity: Int = 0) {
        // bri and col0 are always sent; the other values are left out at 0 or below. Example:
        // applyEffect("x", 128, 0xFF0000) sends
        // {"cmd":"apply_effect","effect":"x","bri":128,"col0":16711680}.
        sendCommand(JSONObject().apply {
            put("cmd", "apply_effect")
            put("effect", effect); put("bri", bri); put("col0", col0)
            if (col1 > 0) put("col1", col1)
            if (col2 > 0) put("col2", col2)
            if (speed > 0) put("speed", speed)
            if (intensity > 0) put("intensity", intensity)
        })
    }

    fun applyPower(on: Boolean) = sendCommand(JSONObject().apply {
        put("cmd", "apply_power"); put("on", on)
    })

    fun setConnectionMode(mode: String) = sendCommand(JSONObject().apply {
        put("cmd", "set_conn_mode"); put("mode", mode)
    })

    fun setLanIP(ip: String) = sendCommand(JSONObject().apply {
        put("cmd", "set_lan_ip"); put("ip", ip)
    })

    fun setRingSync(enabled: Boolean) = sendCommand(JSONObject().apply {
        put("cmd", "set_ring_sync"); put("enabled", enabled)
    })

    fun getConfig() = sendCommand(JSONObject().apply { put("cmd", "get_config") })
    fun getLightStatus() = sendCommand(JSONObject().apply { put("cmd", "light_status") })
    fun factoryReset() = sendCommand(JSONObject().apply { put("cmd", "factory_reset") })

    // ═══ Response Handling ═══

    private fun handleResponse(obj: JSONObject) {
        // Every message handled here reaches onResponse first. The checks below are independent,
        // so one message can match more than one.
        onResponse?.invoke(obj)

        // A lights array is a scan result: it replaces the whole list and ends the Scanning light
        // state.
        if (obj.has("lights")) {
            val arr = obj.getJSONArray("lights")
            _scannedLights.value = (0 until arr.length()).map { i ->
                val l = arr.getJSONObject(i)
                ScannedLight(l.optString("name"), l.optString("addr"), l.optInt("rssi"), l.optString("id"))
            }
            _lightState.value = LightConnectionState.Disconnected
        }
        // Reply to bind_light; leds defaults to 81 when absent.
        if (obj.has("light") && obj.optBoolean("ok")) {
            _lightState.value = LightConnectionState.Connected(obj.optString("light"), obj.optInt("leds", 81))
        }
        // Status reply: {"connected":true,"name":"L"} gives Connected("L", 81), and
        // {"connected":false} gives Disconnected. Messages that also carry light are left to the
        // check above.
        if (obj.has("connected") && !obj.has("light")) {
            if (obj.optBoolean("connected"))
                _lightState.value = LightConnectionState.Connected(obj.optString("name"), obj.optInt("leds", 81))
            else
                _lightState.value = LightConnectionState.Disconnected
        }
    }
}
