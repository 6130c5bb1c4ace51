/*
 * Runs the holder's side of the BLE link as a GATT peripheral. startServer opens a GATT server,
 * puts the characteristics under one primary service, and advertises its UUID. Platform callbacks
 * then answer reads and writes at once and turn each callback into a ServerEvent on an unbounded
 * channel. serverEvent drains that channel in arrival order. notifyCharacteristicChanged pushes
 * values out, and stopServer stops advertising and closes the server.
 */
package com.zenvara.wallet.ble.server

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * GATT server with the given characteristics under one primary service, advertised over LE. Every
 * server callback becomes a [ServerEvent]; events queue until collected, so none is dropped.
 * [startServer] returns only once a collector has handled its Starting event, so that Starting never
 * replaces a state the caller publishes after it.
 */
@SuppressLint("MissingPermission")
class BLEServer(
    private val context: Context,
    private val characteristics: List<BluetoothGattCharacteristic>
) {
    /**
     * With UNLIMITED capacity, trySend from the callbacks always succeeds, so nothing is lost
     * while no one collects.
     */
    private val events = Channel<ServerEvent>(Channel.UNLIMITED)
    /**
     * Tells startServer whether anyone is draining events. Without a collector, waiting for
     * Starting to be handled would hang.
     */
    private val collecting = AtomicBoolean()
    private var startHandled = CompletableDeferred<Unit>()
    val serverEvent: Flow<ServerEvent> = flow {
        collecting.set(true)
        try {
            for (event in events) {
                emit(event)
                // Completes only after emit returns, that is, once the collector has finished
                // handling Starting.
                if (event === ServerEvent.Starting) startHandled.complete(Unit)
            }
        } finally {
            // Cleared when collection ends or is cancelled, so a later startServer does not wait
            // forever.
            collecting.set(false)
        }
    }

    private val bluetoothManager = context.getSystemService(BluetoothManager::class.java)!!
    private var gattServer: BluetoothGattServer? = null

    private val advertiseCallback = object : AdvertiseCallback() {
        override fun onStartFailure(errorCode: Int) {
            events.trySend(ServerEvent.Error(ADVERTISING_FAILED, "Advertising failed: $errorCode"))
        }
    }

    private val callback = object : BluetoothGattServerCallback() {
        // Any state other than connected, including connecting, is reported as Disconnected.
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            events.trySend(
                if (newState == BluetoothProfile.STATE_CONNECTED) ServerEvent.Connected else ServerEvent.Disconnected
            )
        }

        override fun onServiceAdded(status: Int, service: BluetoothGattService) {
            events.trySend(ServerEvent.ServiceAdded)
        }

        override fun onCharacteristicReadRequest(
            device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic
        ) {
            // Every read is answered with success and the characteristic's stored value.
            gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.value)
            events.trySend(ServerEvent.CharacteristicReadRequest)
        }

        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray?
        ) {
            // Echoes the written bytes back as the response. The value reaches the collector
            // whether or not a response was needed.
            if (responseNeeded) gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
            events.trySend(ServerEvent.CharacteristicWriteRequest(value))
        }

        override fun onDescriptorWriteRequest(
            device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray?
        ) {
            if (responseNeeded) gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
            events.trySend(ServerEvent.DescriptorWriteRequest(device, descriptor, value))
        }

        override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
            events.trySend(ServerEvent.MtuChanged(mtu))
        }

        override fun onNotificationSent(device: BluetoothDevice, status: Int) {
            events.trySend(ServerEvent.NotificationSent)
        }
    }

    suspend fun startServer(serviceUuid: UUID) {
        startHandled = CompletableDeferred()
        events.send(ServerEvent.Starting)
        // Without a collector, Starting stays queued and startup carries on without waiting.
        if (collecting.get()) startHandled.await()
        val advertiser = bluetoothManager.adapter?.bluetoothLeAdvertiser
        val server = bluetoothManager.openGattServer(context, callback)
        // Both are needed. If the advertiser is missing, a server that did open is closed again.
        if (server == null || advertiser == null) {
            server?.close()
            events.trySend(ServerEvent.Error(BLUETOOTH_UNAVAILABLE, "Bluetooth LE is not available"))
            return
        }
        gattServer = server
        val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        characteristics.forEach { service.addCharacteristic(it) }
        // Adding the service finishes asynchronously and shows up later as ServiceAdded.
        server.addService(service)
        advertiser.startAdvertising(
            AdvertiseSettings.Builder().setConnectable(true).build(),
            AdvertiseData.Builder().addServiceUuid(ParcelUuid(serviceUuid)).build(),
            advertiseCallback
        )
    }

    /**
     * Leaves the event channel as it is, so events queued earlier still reach the collector.
     */
    fun stopServer() {
        bluetoothManager.adapter?.bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
        gattServer?.close()
        gattServer = null
    }

    /** Notifies each subscribed device of the characteristic's new value. */
    fun notifyCharacteristicChanged(
        subscribedDevices: List<BluetoothDevice>, characteristicUuid: UUID, value: ByteArray
    ) {
        // Throws NoSuchElementException if the UUID is not one of the server's characteristics.
        val characteristic = characteristics.first { it.uuid == characteristicUuid }
        subscribedDevices.forEach { device ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gattServer?.notifyCharacteristicChanged(device, characteristic, false, value)
            } else {
                @Suppress("DEPRECATION")
                characteristic.value = value
                @Suppress("DEPRECATION")
                gattServer?.notifyCharacteristicChanged(device, characteristic, false)
            }
        }
    }

    companion object {
        const val BLUETOOTH_UNAVAILABLE = 119
        const val ADVERTISING_FAILED = 120
    }
}
