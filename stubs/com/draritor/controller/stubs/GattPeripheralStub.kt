// STAND-IN (not part of the app): a Bluetooth LE peripheral played on Robolectric's Bluetooth
// shadows, the base of the light-controller and robot stand-ins. It advertises one service to the
// phone's LE scanner, accepts the app's GATT connection, exposes its service, takes each command
// the app writes (JSON text) and sends JSON notifications back. Like a real link, it answers one
// request at a time (the phone refuses a write while another request is in flight) and carries
// at most MTU - 3 bytes of a write without response.
package com.draritor.controller.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

abstract class GattPeripheralStub(
    val address: String,
    val name: String,
    private val serviceUuid: UUID,
) {
    companion object {
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    protected val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val main = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private var inFlight = false
    private var mtu = 23

    /** Every command the app wrote, in order. */
    val received = mutableListOf<JSONObject>()
    var connected = false
        private set
    var subscribed = false
        private set

    /** Writes of the commands this picks are answered with a failure and ignored. */
    var failOn: (JSONObject) -> Boolean = { false }

    /** The characteristic the app writes commands to, and the one notifications go out on. */
    protected abstract val writeChar: BluetoothGattCharacteristic
    protected abstract val notifyChar: BluetoothGattCharacteristic

    /** Applies one command to the peripheral's state; answers through [notify]. */
    protected abstract fun handle(cmd: JSONObject)

    /** Called once the app has enabled notifications. */
    protected open fun onSubscribed() {}

    protected fun characteristic(uuid: UUID, properties: Int, permissions: Int) =
        BluetoothGattCharacteristic(uuid, properties, permissions).also { service.addCharacteristic(it) }

    protected fun notifyCharacteristic(uuid: UUID) =
        characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).also {
            it.addDescriptor(BluetoothGattDescriptor(CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
        }

    /** Turns the phone's Bluetooth on, advertises the service and waits for the app to connect. */
    fun install(context: Context): GattPeripheralStub {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { accept(it) }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -48, 0))
        return this
    }

    /** Flags, the complete list of 128-bit service UUIDs and the complete local name. */
    private fun advertisement(): ByteArray {
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(serviceUuid.leastSignificantBits).putLong(serviceUuid.mostSignificantBits).array()
        return byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid + byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    private fun accept(g: BluetoothGatt) {
        val shadow = shadowOf(g)
        app = shadow.gattCallback
        gatt = g
        shadow.setGattCallback(relay)
        shadow.addDiscoverableService(service)
        service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        // The link comes up a moment later, as over the air.
        main.post { shadow.notifyConnection(address) }
    }

    /** Sends [json] to the app on the notify characteristic, once notifications are enabled. */
    fun notify(json: JSONObject) {
        main.post {
            val g = gatt ?: return@post
            if (!connected || !subscribed) return@post
            notifyChar.value = json.toString().toByteArray(Charsets.UTF_8)
            app?.onCharacteristicChanged(g, notifyChar)
        }
    }

    /** Holds the link busy until [answer] reaches the app on a later turn of the main looper. */
    private fun reply(g: BluetoothGatt, answer: () -> Unit) {
        inFlight = true
        shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY)
        main.post {
            inFlight = false
            shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS)
            answer()
        }
    }

    /** Sits between the shadow GATT and the app's callback, seeing what the app does. */
    private val relay = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            connected = newState == BluetoothProfile.STATE_CONNECTED
            if (!connected) subscribed = false
            mtu = 23
            app?.onConnectionStateChange(g, status, newState)
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            this@GattPeripheralStub.mtu = mtu
            app?.onMtuChanged(g, mtu, status)
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            app?.onServicesDiscovered(g, status)
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val enable = descriptor.uuid == CCCD_UUID &&
                descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            // A request made while another is in flight is refused: it never reaches the peripheral.
            if (inFlight) return
            reply(g) {
                app?.onDescriptorWrite(g, descriptor, status)
                if (enable && !subscribed) {
                    subscribed = true
                    onSubscribed()
                }
            }
        }

        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            if (inFlight) return
            reply(g) { app?.onCharacteristicRead(g, c, value, status) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val bytes = if (c.writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) c.value.take(mtu - 3).toByteArray() else c.value
            // A command cut off at the MTU is no JSON; the peripheral drops it.
            val cmd = runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrNull()
            val failed = c.uuid != writeChar.uuid || (cmd != null && failOn(cmd))
            if (!failed && cmd != null) {
                received.add(cmd)
                handle(cmd)
            }
            reply(g) { app?.onCharacteristicWrite(g, c, if (failed) BluetoothGatt.GATT_FAILURE else status) }
        }
    }

    /** The commands received with this "cmd". */
    fun commands(cmd: String): List<JSONObject> = received.filter { it.optString("cmd") == cmd }
}
