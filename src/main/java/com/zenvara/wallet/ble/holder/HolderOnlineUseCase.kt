/*
 * Shares documents through the wallet backend over HTTP. listenForOnlineRequest posts for a
 * transaction token and publishes it on transactionToken. It then starts a background loop that
 * long-polls for the validator's request until one comes, a call fails, or stopLongPolling cancels
 * it. generateAndSubmitVPToken needs that token: it signs the chosen claims with it as an ES256
 * JWT and posts the result. stopLongPolling cancels both the poll job and the OkHttp call in
 * flight.
 */
package com.zenvara.wallet.ble.holder

import android.content.Context
import com.zenvara.wallet.Wallet
import com.zenvara.wallet.model.doc.DocSelectionData
import com.zenvara.wallet.util.BLEDataTransferUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.math.BigInteger
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64
import java.util.concurrent.TimeUnit

/**
 * Sharing through the wallet backend at [Wallet.backendBaseUrl]: a transaction token for the QR,
 * a long-poll for the validator's request, and the answer submitted as a VP token.
 */
class HolderOnlineUseCase(context: Context) {
    /**
     * The read timeout is POLL_SECONDS + 10, which is 35 seconds. A poll that gets no bytes for
     * longer than that throws, and the loop ends with POLL_FAILED.
     */
    private val client = OkHttpClient.Builder().readTimeout(POLL_SECONDS + 10, TimeUnit.SECONDS).build()
    private val jsonType = "application/json".toMediaType()

    private val transactionTokenState = MutableStateFlow<String?>(null)
    val transactionToken: StateFlow<String?> = transactionTokenState.asStateFlow()

    private var pollJob: Job? = null
    /**
     * execute sets this on an IO thread while stopLongPolling reads it, hence volatile. Only the
     * latest call is kept.
     */
    @Volatile
    private var currentCall: Call? = null

    /** Takes a new transaction token, then long-polls in the background until a request comes or polling stops. */
    suspend fun listenForOnlineRequest(
        headers: Map<String, String>, onError: (Int, String) -> Unit, onRequest: (List<DocSelectionData>) -> Unit
    ) = withContext(Dispatchers.IO) {
        // Ends any earlier loop first, so only one token is polled at a time.
        stopLongPolling()
        transactionTokenState.value = null
        val base = Wallet.backendBaseUrl ?: return@withContext onError(TOKEN_FAILED, "Wallet backend is not set")
        val token = try {
            val body = execute(Request.Builder().url("$base/transactions").post(ByteArray(0).toRequestBody()), headers)
            // A 204 (null body), a non-2xx code, or a missing or non-primitive field all throw
            // here and are reported as TOKEN_FAILED.
            Json.parseToJsonElement(body!!).jsonObject["transactionToken"]!!.jsonPrimitive.content
        } catch (e: Exception) {
            return@withContext onError(TOKEN_FAILED, "Error getting transaction token")
        }
        transactionTokenState.value = token
        // The loop runs in its own scope, not the caller's, so this method returns once the token
        // is published. Only stopLongPolling or the loop itself ends it.
        pollJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val request = try {
                    execute(Request.Builder().url("$base/transactions/$token/request").get(), headers)
                        ?.let(BLEDataTransferUtil::parseRequest)
                } catch (e: Exception) {
                    // A cancelled call also throws. isActive is then false, so a deliberate stop
                    // is not reported as an error.
                    if (isActive) onError(POLL_FAILED, "Error polling for the validator's request")
                    return@launch
                }
                if (request != null) return@launch onRequest(request)
            }
        }
    }

    fun stopLongPolling() {
        pollJob?.cancel()
        pollJob = null
        currentCall?.cancel()
    }

    /** Posts the selected and compulsory claims as a JWT signed ES256 with the "di_keypair" key. */
    suspend fun generateAndSubmitVPToken(
        selectedDocs: List<DocSelectionData>, headers: Map<String, String>,
        onSuccess: () -> Unit, onError: (Int, String) -> Unit
    ) = withContext(Dispatchers.IO) {
        try {
            // Throws, and so reports SUBMIT_FAILED, when no token is held, for example before any
            // listen or after a failed one.
            val token = transactionTokenState.value!!
            val payload = buildJsonObject {
                put("transactionToken", token)
                put("iat", System.currentTimeMillis() / 1000)
                put("documents", BLEDataTransferUtil.response(selectedDocs))
            }
            val vpToken = signJwt(payload.toString())
            val body = buildJsonObject { put("vpToken", vpToken) }.toString().toRequestBody(jsonType)
            // A 204 answer here returns null but still counts as success; any other non-2xx code
            // throws.
            execute(Request.Builder().url("${Wallet.backendBaseUrl}/transactions/$token/response").post(body), headers)
            onSuccess()
        } catch (e: Exception) {
            onError(SUBMIT_FAILED, "Error submitting the VP token")
        }
    }

    /** The response body, or null for 204 (the long-poll timed out); other codes throw. */
    private fun execute(request: Request.Builder, headers: Map<String, String>): String? {
        val call = client.newCall(request.headers(headers.toHeaders()).build())
        currentCall = call
        call.execute().use { response ->
            if (response.code == 204) return null
            if (!response.isSuccessful) throw IOException("Wallet backend answered ${response.code}")
            return response.body!!.string()
        }
    }

    /**
     * Builds the signing input as base64url(header) + "." + base64url(payload), without padding,
     * and appends the signature in the same encoding.
     */
    private fun signJwt(payload: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val input = encoder.encodeToString("""{"alg":"ES256","typ":"JWT"}""".toByteArray()) + "." +
            encoder.encodeToString(payload.toByteArray())
        val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getKey("di_keypair", null) as PrivateKey
        val der = Signature.getInstance("SHA256withECDSA").run { initSign(key); update(input.toByteArray()); sign() }
        return input + "." + encoder.encodeToString(derToJose(der))
    }

    /** A DER ECDSA signature as JWS wants it: r and s, 32 bytes each. */
    private fun derToJose(der: ByteArray): ByteArray {
        // Reads DER as 0x30 len 0x02 rLen r 0x02 sLen s. Byte 3 is r's length, r starts at 4, s's
        // length is at 5 + rLen, and s starts at 6 + rLen. For example, rLen 33 puts s's length at
        // byte 38 and s at byte 39.
        val rLength = der[3].toInt()
        val r = BigInteger(1, der.copyOfRange(4, 4 + rLength))
        val s = BigInteger(1, der.copyOfRange(6 + rLength, 6 + rLength + der[5 + rLength]))
        // Each value is made exactly 32 bytes long. takeLast drops a sign byte that toByteArray
        // may add, and shorter values are left-padded with zeros. r then s gives 64 bytes.
        return listOf(r, s).fold(ByteArray(0)) { out, n ->
            out + n.toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it }
        }
    }

    companion object {
        private const val POLL_SECONDS = 25L
        const val TOKEN_FAILED = 122
        const val POLL_FAILED = 123
        const val SUBMIT_FAILED = 124
    }
}
