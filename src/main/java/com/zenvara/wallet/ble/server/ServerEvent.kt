/*
 * Events the GATT server reports in order. Most mirror one platform callback. startServer queues
 * Starting itself, and Error comes from a failed start or failed advertising. Write events keep
 * their raw bytes, which may be null.
 */
package com.zenvara.wallet.ble.server

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattDescriptor

/** What the holder's GATT server saw, in order. */
sealed class ServerEvent {
    object Starting : ServerEvent()
    object Connected : ServerEvent()
    object Disconnected : ServerEvent()
    object ServiceAdded : ServerEvent()
    object CharacteristicReadRequest : ServerEvent()
    class CharacteristicWriteRequest(val value: ByteArray?) : ServerEvent()
    class DescriptorWriteRequest(
        val device: BluetoothDevice?,
        val descriptor: BluetoothGattDescriptor?,
        val value: ByteArray?
    ) : ServerEvent()
    class MtuChanged(val mtu: Int) : ServerEvent()
    object NotificationSent : ServerEvent()
    class Error(val errorCode: Int, val reason: String) : ServerEvent()
}
