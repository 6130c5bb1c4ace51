package com.zenvara.wallet.ble.holder

import android.bluetooth.BluetoothAdapter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zenvara.wallet.Wallet
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import walletbackend.WalletBackend
import java.security.Signature
import java.util.Base64
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingGattServer::class])
class HolderOnlineTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val backend = WalletBackend(pollMillis = 2_000)
    private val client = OkHttpClient()
    private lateinit var holder: BLEHolder

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        Wallet.documents["spass_id"] = mapOf("name" to "Aina Rahman", "nric" to "900101-14-5678")
        backend.start()
        holder = BLEHolder(app)
    }

    @After
    fun tearDown() {
        backend.stop()
        Wallet.backendBaseUrl = null
    }

    private fun call(path: String, body: String? = null) = client.newCall(
        Request.Builder().url(backend.baseUrl + path).apply { if (body != null) post(body.toRequestBody()) }.build()
    ).execute().use { it.body!!.string() }

    @Test
    fun requestAndSignedAnswerGoThroughTheBackend() {
        val certificate = installCertificate(Date(System.currentTimeMillis() + 86_400_000))
        Wallet.backendBaseUrl = backend.baseUrl
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        val log = EventLog(holder)
        holder.launch(mapOf("Authorization" to "Bearer access"))
        val token = log.await<HolderEvent.QrEngagementReady>().qrData.substringAfter("Token=").substringBefore("&UUID=")
        call("/transactions/$token/request", """[{"docType":"spass_id","disclosures":[{"key":"name","compulsory":true},{"key":"nric"}]}]""")
        val request = log.await<HolderEvent.ReceivedRequest>().docRequests
        assertEquals(listOf("Name", "MyKad Number"), request.single().requestDisclosures.map { it.label })

        runBlocking { holder.sendResponse(request) }
        log.await<HolderEvent.ResponseSent>()
        val jwt = Json.parseToJsonElement(call("/transactions/$token/response")).jsonObject["vpToken"]!!.jsonPrimitive.content
        val (header, payload, signature) = jwt.split('.')
        val verifier = Signature.getInstance("SHA256withECDSAinP1363Format").apply {
            initVerify(certificate.publicKey)
            update("$header.$payload".toByteArray())
        }
        assertTrue(verifier.verify(Base64.getUrlDecoder().decode(signature)))
        val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(payload))).jsonObject
        assertEquals(token, claims["transactionToken"]!!.jsonPrimitive.content)
        assertEquals(mapOf("name" to "Aina Rahman"), claims["documents"]!!.jsonArray.single().jsonObject["claims"]!!
            .jsonObject.mapValues { it.value.jsonPrimitive.content })

        // After a reload, a validator over BLE gets the holder's key.
        runBlocking { holder.reloadQrCode() }
        Validator().run { connect(); exchangeKeys() }

        runBlocking { holder.stop() }
        assertEquals(HolderEvent.Disconnected, holder.holderEvent.value)
        assertTrue(RecordingGattServer.last!!.isClosed)
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
    }

    @Test
    fun refusedBackendLeavesTheOfflineQr() {
        installCertificate(Date(System.currentTimeMillis() + 86_400_000))
        Wallet.backendBaseUrl = backend.baseUrl + "/wrong"
        val log = EventLog(holder)
        holder.launch(emptyMap())
        val qr = log.await<HolderEvent.QrEngagementReady>().qrData
        assertTrue(qr, qr.startsWith("Token=null&UUID="))
        assertEquals(HolderOnlineUseCase.TOKEN_FAILED, log.await<HolderEvent.Error>().code)
        runBlocking { holder.stop() }
    }
}
