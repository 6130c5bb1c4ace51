package com.zenvara.wallet.ble.holder

import android.content.Context
import com.zenvara.wallet.model.doc.DocSelectionData
import com.zenvara.wallet.util.BLEDataTransferUtil
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The BLE exchange: the validator's key in, the holder's key out, the encrypted request in and the
 * encrypted response out, each as chunks; every chunk sent waits for the validator's ACK (a NACK
 * sends it again).
 */
class HolderOfflineUseCase(context: Context) {
    private val received = ByteArrayOutputStream()
    private var validatorKey: PublicKey? = null
    private var sessionKey: ByteArray? = null
    private var keyChunks = Transfer(emptyList())
    private var responseChunks = Transfer(emptyList())

    /** Chunks to send and the index of the one awaiting its ACK. */
    private class Transfer(val chunks: List<ByteArray>, var index: Int = 0)

    /** Collects the validator's key chunks; false (NACK) for a malformed chunk or key. */
    fun handleReceivedKeyChunk(value: ByteArray, onKeyReceived: (ByteArray) -> Unit): Boolean {
        val key = receive(value) ?: return value.isNotEmpty() && value[0] == MORE
        return try {
            validatorKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(key))
            onKeyReceived(key)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** A fresh holder key pair; the session key is SHA-256 of the ECDH secret. */
    fun generateKeyExchangeChunks(chunkSize: Int, onError: (Int, String) -> Unit) {
        val peer = validatorKey ?: return onError(NO_SESSION_KEY, "No validator key received")
        val generator = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }
        val keyPair = generator.generateKeyPair()
        val agreement = KeyAgreement.getInstance("ECDH").apply { init(keyPair.private); doPhase(peer, true) }
        sessionKey = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret())
        keyChunks = Transfer(BLEDataTransferUtil.chunk(keyPair.public.encoded, chunkSize))
    }

    fun sendKeyChunk(
        onChunkSent: (ByteArray) -> Unit, onTransferCompleted: () -> Unit, isAck: Boolean, onError: (Int, String) -> Unit
    ) = send(keyChunks, isAck, { chunk, _ -> onChunkSent(chunk) }, onTransferCompleted)

    /** Collects the encrypted request; false (NACK) when a chunk is malformed or the request does not decrypt or parse. */
    fun handleReceivedDocRequestChunk(value: ByteArray, onRequestReceived: (List<DocSelectionData>) -> Unit): Boolean {
        val request = receive(value) ?: return value.isNotEmpty() && value[0] == MORE
        return try {
            val docs = BLEDataTransferUtil.parseRequest(String(decrypt(request)))
            onRequestReceived(docs)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun generateResponseChunks(selectedDocs: List<DocSelectionData>, chunkSize: Int, onError: (Int, String) -> Unit) {
        val key = sessionKey ?: return onError(NO_SESSION_KEY, "No key exchanged with the validator")
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        val plain = BLEDataTransferUtil.response(selectedDocs).toString().toByteArray()
        responseChunks = Transfer(BLEDataTransferUtil.chunk(iv + cipher.doFinal(plain), chunkSize))
    }

    fun sendResponseChunk(
        onChunkSent: (ByteArray, Float) -> Unit, onTransferCompleted: () -> Unit, isAck: Boolean, onError: (Int, String) -> Unit
    ) = send(responseChunks, isAck, onChunkSent, onTransferCompleted)

    /** An ACK moves on to the next chunk, or completes after the last; otherwise the current chunk is (re)sent. */
    private fun send(
        transfer: Transfer, isAck: Boolean, onChunkSent: (ByteArray, Float) -> Unit, onTransferCompleted: () -> Unit
    ) {
        if (transfer.index >= transfer.chunks.size) return
        if (isAck && ++transfer.index == transfer.chunks.size) return onTransferCompleted()
        onChunkSent(transfer.chunks[transfer.index], (transfer.index + 1f) / transfer.chunks.size)
    }

    /** Adds a chunk's data; the whole message once its last chunk came, else null. */
    private fun receive(chunk: ByteArray): ByteArray? {
        if (chunk.isEmpty() || (chunk[0] != MORE && chunk[0] != LAST)) {
            received.reset()
            return null
        }
        received.write(chunk, 1, chunk.size - 1)
        if (chunk[0] == MORE) return null
        return received.toByteArray().also { received.reset() }
    }

    private fun decrypt(data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(sessionKey, "AES"), GCMParameterSpec(128, data, 0, 12))
        return cipher.doFinal(data, 12, data.size - 12)
    }

    companion object {
        private const val MORE: Byte = 1
        private const val LAST: Byte = 0
        const val NO_SESSION_KEY = 121
    }
}
