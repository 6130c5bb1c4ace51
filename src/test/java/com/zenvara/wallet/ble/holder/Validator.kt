package com.zenvara.wallet.ble.holder

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothProfile
import com.zenvara.wallet.util.BLEDataTransferUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.Assert.assertEquals
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothGattServer
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Records the holder's GATT server and what it notifies; Robolectric's shadow keeps neither. */
@Implements(BluetoothGattServer::class)
class RecordingGattServer : ShadowBluetoothGattServer() {
    override fun setGattServerCallback(callback: BluetoothGattServerCallback) {
        super.setGattServerCallback(callback)
        last = this
    }

    @Implementation
    fun notifyCharacteristicChanged(
        device: BluetoothDevice, characteristic: BluetoothGattCharacteristic, confirm: Boolean, value: ByteArray
    ): Int {
        notifications.put(device to value)
        return 0
    }

    companion object {
        @Volatile
        var last: RecordingGattServer? = null
        val notifications = LinkedBlockingQueue<Pair<BluetoothDevice, ByteArray>>()
    }
}

fun newKeyPair(): KeyPair =
    KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

/** Puts a "di_keypair" key and self-signed certificate valid until notAfter into the key store. */
fun installCertificate(notAfter: Date): X509Certificate {
    val keyPair = newKeyPair()
    val name = X500Name("CN=holder")
    val signer = JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.private)
    val certificate = JcaX509CertificateConverter().getCertificate(
        JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(0), notAfter, name, keyPair.public).build(signer)
    )
    KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        .setKeyEntry("di_keypair", keyPair.private, null, arrayOf(certificate))
    return certificate
}

/** Collects every event the holder publishes. */
class EventLog(holder: BLEHolder) {
    val events: MutableList<HolderEvent> = Collections.synchronizedList(mutableListOf())

    init {
        CoroutineScope(Dispatchers.Unconfined).launch { holder.holderEvent.collect { events.add(it) } }
    }

    inline fun <reified T : HolderEvent> await(seconds: Int = 10): T {
        repeat(seconds * 20) {
            synchronized(events) { events.filterIsInstance<T>().lastOrNull() }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("No ${T::class.simpleName} in $events")
    }
}

/** A validator playing the BLE exchange through the holder's GATT server callback. */
class Validator(address: String = "00:11:22:33:44:55") {
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    private val characteristic = BluetoothGattCharacteristic(UUID.fromString("8c380001-10bd-4fdb-ba21-1922d6cf860d"), 0, 0)
    private val descriptor = BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0)
    private val keyPair = newKeyPair()
    private lateinit var sessionKey: ByteArray
    private val callback get() = RecordingGattServer.last!!.gattServerCallback
    private val chunkSize = 20

    fun write(value: ByteArray) =
        callback.onCharacteristicWriteRequest(device, 1, characteristic, false, false, 0, value)

    /** The next notification, which must be addressed to this validator. */
    fun next(): ByteArray {
        val (to, value) = RecordingGattServer.notifications.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("Nothing notified")
        assertEquals(device, to)
        return value
    }

    /** Connects, subscribes and sets an MTU that gives the holder the validator's chunk size. */
    fun connect() {
        RecordingGattServer.notifications.clear()
        callback.onConnectionStateChange(device, 0, BluetoothProfile.STATE_CONNECTED)
        callback.onDescriptorWriteRequest(device, 2, descriptor, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        callback.onMtuChanged(device, chunkSize + 8)
    }

    /** Sends each chunk and expects an ACK for it. */
    fun sendChunked(data: ByteArray) = BLEDataTransferUtil.chunk(data, chunkSize).forEach {
        write(it)
        assertEquals("ACK", String(next()))
    }

    /** Reads chunks, ACKing each, until the last. */
    fun receiveChunked(): ByteArray {
        var data = ByteArray(0)
        do {
            val chunk = next()
            assert(chunk.size <= chunkSize)
            data += chunk.copyOfRange(1, chunk.size)
            write("ACK".toByteArray())
        } while (chunk[0] == 1.toByte())
        return data
    }

    fun exchangeKeys() {
        sendChunked(keyPair.public.encoded)
        val holderKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(receiveChunked()))
        val agreement = KeyAgreement.getInstance("ECDH").apply { init(keyPair.private); doPhase(holderKey, true) }
        sessionKey = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret())
    }

    fun encrypt(text: String): ByteArray {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(sessionKey, "AES"), GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(text.toByteArray())
    }

    fun decrypt(data: ByteArray): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(sessionKey, "AES"), GCMParameterSpec(128, data, 0, 12))
        return String(cipher.doFinal(data, 12, data.size - 12))
    }
}
