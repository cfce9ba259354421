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

import com.draritor.controller.model.LightingEffect
import com.draritor.controller.ui.buildStateJsonForLightingEffect

import java.util.UUID

import kotlinx.coroutines.CompletableDeferred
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
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONArray
import org.json.JSONObject

/**
 * BLE controller for the kidney-grille light controller.
 *
 * Uses a custom GATT service exchanging JSON strings.
 *
 * ── GATT Layout ──
 * SERVICE_UUID  d7a10001-5c3b-4e6f-9a21-7b8c9d0e1f20
 *  STATE_UUID   d7a10002  NOTIFY                    (controller → phone: state, boot slots, OTA)
 *  CMD_UUID     d7a10003  WRITE, WRITE_NO_RESPONSE  (phone → controller: commands)
 */
class BleController(private val context: Context) {

    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("d7a10001-5c3b-4e6f-9a21-7b8c9d0e1f20")
        val STATE_UUID: UUID = UUID.fromString("d7a10002-5c3b-4e6f-9a21-7b8c9d0e1f20")
        val CMD_UUID: UUID = UUID.fromString("d7a10003-5c3b-4e6f-9a21-7b8c9d0e1f20")
        /**
         * Standard Client Characteristic Configuration descriptor. Writing
         * ENABLE_NOTIFICATION_VALUE to it turns on STATE notifications.
         */
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * A scan stops on its own after 10 s.
         */
        const val SCAN_MS = 10_000L
        /**
         * Upper bound on each sendCommandAwait, OTA chunks included.
         */
        const val WRITE_TIMEOUT_MS = 3_000L
    }

    /** A controller seen by the scan. */
    data class FoundDevice(val name: String, val address: String, val rssi: Int)

    /**
     * What the setup screen and the Bluetooth settings show. failed is set when a connection
     * attempt ends without connecting; deviceName and deviceAddress keep the last device.
     */
    data class BleState(
        val scanning: Boolean = false,
        val devices: List<FoundDevice> = emptyList(),
        val connecting: Boolean = false,
        val connected: Boolean = false,
        val failed: Boolean = false,
        val deviceName: String? = null,
        val deviceAddress: String? = null,
    )

    /**
     * GATT callbacks arrive on a binder thread, so state changes and onStateReceived are posted
     * through this Main scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Null on devices without Bluetooth; every use goes through a safe call.
     */
    private val adapter: BluetoothAdapter? = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    private var scanner: BluetoothLeScanner? = null
    private var scanTimeout: Job? = null
    private var gatt: BluetoothGatt? = null

    private var cmdChar: BluetoothGattCharacteristic? = null
    private var stateChar: BluetoothGattCharacteristic? = null
    private var pendingWrite: CompletableDeferred<Boolean>? = null
    private val queue = GattQueue()

    // ── Published state ──
    private val _state = MutableStateFlow(BleState())
    val state: StateFlow<BleState> = _state

    /** Called on the main thread with each JSON notification that is not an OTA message. */
    var onStateReceived: ((JSONObject) -> Unit)? = null

    /** Completed by the controller's OTA notifications; fresh ones per update (resetOta). */
    var otaReady = CompletableDeferred<Boolean>()
        private set
    var otaEnd = CompletableDeferred<Boolean>()
        private set

    /**
     * A completed deferred stays completed. This must run before each update, or a reply from the
     * last update would satisfy the new wait at once.
     */
    fun resetOta() {
        otaReady = CompletableDeferred()
        otaEnd = CompletableDeferred()
    }

    // ═══ Scanning ═══

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            val name = result.scanRecord?.deviceName ?: result.device.name ?: address
            val devices = _state.value.devices
            // Each controller is listed once, however often it advertises.
            if (devices.none { it.address == address }) {
                _state.value = _state.value.copy(devices = devices + FoundDevice(name, address, result.rssi))
            }
        }
    }

    fun scan() {
        // Without an adapter or LE scanner the call returns before the state changes.
        scanner = adapter?.bluetoothLeScanner ?: return
        // Clears the previous list and failure, so the setup screen shows the new search.
        _state.value = _state.value.copy(scanning = true, devices = emptyList(), failed = false)
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(SERVICE_UUID))
            .build()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        // A repeated scan gets the full 10 s; the old timer would otherwise stop it early.
        scanTimeout?.cancel()
        scanTimeout = scope.launch {
            delay(SCAN_MS)
            stopScan()
        }
        scanner?.startScan(listOf(filter), settings, scanCallback)
    }

    fun stopScan() {
        scanTimeout?.cancel()
        scanner?.stopScan(scanCallback)
        _state.value = _state.value.copy(scanning = false)
    }

    // ═══ Connection ═══

    fun connect(address: String) {
        // A running scan is ended before the connection attempt.
        stopScan()
        // Null when the address is not in the current scan results.
        val name = _state.value.devices.firstOrNull { it.address == address }?.name
        _state.value = _state.value.copy(
            connecting = true, connected = false, failed = false, deviceName = name, deviceAddress = address
        )
        val device = adapter?.getRemoteDevice(address) ?: return
        // autoConnect false makes one direct attempt; TRANSPORT_LE keeps dual-mode devices on LE.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    fun disconnect() {
        // Cancels the scan timer and queued launches but keeps the scope usable for the next
        // connect. cleanup cancels the scope itself.
        scope.coroutineContext[Job]?.cancelChildren()
        scanner?.stopScan(scanCallback)
        // close unregisters the callback, so the reset below doesn't rely on
        // onConnectionStateChange.
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        cmdChar = null
        stateChar = null
        // A waiting sendCommandAwait returns false now rather than at its timeout.
        pendingWrite?.complete(false)
        pendingWrite = null
        // Queued operations belong to the closed link.
        queue.clear()
        _state.value = _state.value.copy(scanning = false, connecting = false, connected = false)
    }

    /** Disconnects and cancels the scope. */
    fun cleanup() {
        disconnect()
        scope.cancel()
    }

    // ═══ GATT Callbacks ═══

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            scope.launch {
                // Services are discovered only after the MTU exchange, in onMtuChanged. 517 is the
                // largest MTU Android requests; the peer may grant less.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    // JSON commands need more than the default 20 byte payload.
                    gatt.requestMtu(517)
                } else {
                    // A drop while still connecting is a failed attempt.
                    val s = _state.value
                    // failed is set only if the link drops while connecting. A drop after
                    // connecting just clears connected.
                    _state.value = s.copy(connecting = false, connected = false, failed = s.connecting)
                    cmdChar = null; stateChar = null
                    pendingWrite?.complete(false)
                    pendingWrite = null
                    queue.clear()
                    // The dropped link's client is released; the next connect makes a new one.
                    gatt.close()
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // Runs whatever the status, so a refused MTU still leads to discovery with the default
            // size.
            gatt.discoverServices()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val svc = gatt.getService(SERVICE_UUID)
            if (svc == null) {
                // Without the custom service the attempt counts as failed.
                scope.launch { _state.value = _state.value.copy(connecting = false, failed = true) }
                return
            }
            cmdChar = svc.getCharacteristic(CMD_UUID)
            stateChar = svc.getCharacteristic(STATE_UUID)

            // Enable notifications on STATE; the state is requested once the descriptor is written.
            val stateChar = stateChar
            // The local copy allows a smart cast; the field is a var.
            if (stateChar != null) {
                gatt.setCharacteristicNotification(stateChar, true)
                stateChar.getDescriptor(CCCD_UUID)?.let { cccd ->
                    cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    // Queued like any write; its onDescriptorWrite moves the queue on.
                    queue.enqueue { gatt.writeDescriptor(cccd) }
                }
            }
            // Published before the descriptor write ends. Commands sent now wait behind it in the
            // queue.
            scope.launch {
                _state.value = _state.value.copy(connecting = false, connected = true, failed = false)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Moves on whatever the status, so a failed operation doesn't stall the queue.
            queue.next()
            // get_state is sent only once notifications are on, so the reply isn't lost.
            if (descriptor.uuid == CCCD_UUID) scope.launch { requestState() }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            queue.next()
            // Only with-response writes complete pendingWrite; no-response writes just advance the
            // queue.
            if (characteristic.writeType == BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) {
                pendingWrite?.complete(status == BluetoothGatt.GATT_SUCCESS)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid != STATE_UUID) return
            // Decodes the whole value as UTF-8.
            val json = characteristic.getStringValue(0) ?: return
            try {
                // Invalid JSON is logged and dropped.
                val obj = JSONObject(json)
                // OTA replies complete the waits of the update; they are not state.
                when (obj.optString("ota")) {
                    "ready" -> otaReady.complete(true)
                    "done" -> otaEnd.complete(obj.optBoolean("ok"))
                    else -> scope.launch { onStateReceived?.invoke(obj) }
                }
            } catch (e: Exception) { Log.w("LightBLE", "parse: ${e.message}") }
        }
    }

    // ═══ Commands ═══

    fun sendCommand(json: String) {
        // Commands are dropped without error when not connected.
        val char = cmdChar ?: return
        val g = gatt ?: return
        // The value is set when the operation runs. cmdChar is one shared object, and the next
        // queued write overwrites its value.
        queue.enqueue {
            char.value = json.toByteArray(Charsets.UTF_8)
            char.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            g.writeCharacteristic(char)
        }
    }

    fun sendCommand(json: JSONObject) = sendCommand(json.toString())

    /**
     * Writes with response and waits for the controller's acknowledgement. False when not
     * connected, when the write is refused or fails, or when no answer comes in time.
     */
    suspend fun sendCommandAwait(json: JSONObject): Boolean {
        val char = cmdChar ?: return false
        val g = gatt ?: return false
        val deferred = CompletableDeferred<Boolean>()
        queue.enqueue {
            // Set only when this write starts, so the callback of an earlier write can't complete
            // it.
            pendingWrite = deferred
            char.value = json.toString().toByteArray(Charsets.UTF_8)
            char.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            // A refused write answers false at once.
            g.writeCharacteristic(char).also { if (!it) deferred.complete(false) }
        }
        // A timeout counts as false.
        val ok = withTimeoutOrNull(WRITE_TIMEOUT_MS) { awaitSendCommand(deferred) } ?: false
        // Cleared only if it is still this write's; a later write may have replaced it.
        if (pendingWrite === deferred) pendingWrite = null
        return ok
    }

    /**
     * The reply comes back as a STATE notification through onStateReceived.
     */
    fun requestState() = sendCommand(JSONObject().apply { put("cmd", "get_state") })

    fun setPower(on: Boolean) = sendCommand(JSONObject().apply {
        put("cmd", "set_state"); put("on", on)
    })

    fun setBrightness(bri: Int) = sendCommand(JSONObject().apply {
        put("cmd", "set_state"); put("bri", bri)
    })

    /** [color] is 0xRRGGBB; setting a colour turns the light on. */
    fun setColor(color: Int) = sendCommand(JSONObject().apply {
        // The colour goes as a one-element col array.
        put("cmd", "set_state"); put("on", true); put("col", JSONArray().apply { put(color) })
    })

    fun applyEffect(effect: LightingEffect, bri: Int) = sendCommand(
        JSONObject(buildStateJsonForLightingEffect(effect)).apply {
            // Put after the effect's fields, so cmd and bri replace any same keys taken from it.
            put("cmd", "set_state"); put("bri", bri)
        }
    )
}
