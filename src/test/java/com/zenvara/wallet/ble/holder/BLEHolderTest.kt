package com.zenvara.wallet.ble.holder

import android.bluetooth.BluetoothAdapter
import android.os.ParcelUuid
import com.zenvara.wallet.Wallet
import com.zenvara.wallet.model.config.BiometricConfig
import com.zenvara.wallet.model.doc.DocSelectionData
import com.zenvara.wallet.model.doc.RequestDisclosure
import com.zenvara.wallet.util.BiometricPromptHandler
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingGattServer::class])
class BLEHolderTest {
    private val day = TimeUnit.DAYS.toMillis(1)
    private val holder by lazy { BLEHolder(RuntimeEnvironment.getApplication()) }
    private val log by lazy { EventLog(holder) }

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        Wallet.documents["spass_id"] = mapOf("name" to "Aina Rahman", "nric" to "900101-14-5678", "email" to "aina@example.my")
    }

    @After
    fun tearDown() = runBlocking {
        holder.stop()
        Wallet.biometricConfig.value = BiometricConfig()
    }

    private fun launchAndAwaitQr(): String {
        log
        holder.launch(mapOf("Authorization" to "Bearer access"))
        return log.await<HolderEvent.QrEngagementReady>().qrData
    }

    @Test
    fun sharesSelectedClaimsOverBle() {
        installCertificate(Date(System.currentTimeMillis() + day))
        val qr = launchAndAwaitQr()
        val uuid = UUID.fromString(qr.substringAfter("&UUID="))
        assertTrue(qr, Regex("Token=null&UUID=8c380000-[0-9a-f]{4}-4fdb-ba21-1922d6cf860d").matches(qr))
        val advertiser = BluetoothAdapter.getDefaultAdapter().bluetoothLeAdvertiser
        assertEquals(listOf(ParcelUuid(uuid)), shadowOf(advertiser).lastAdvertisingData.serviceUuids)

        val validator = Validator()
        validator.connect()
        validator.exchangeKeys()
        log.await<HolderEvent.ReceivingRequest>()
        validator.sendChunked(validator.encrypt(
            """[{"docType":"spass_id","disclosures":[{"key":"name","compulsory":true},{"key":"email"},{"key":"nric"}]}]"""
        ))
        val request = log.await<HolderEvent.ReceivedRequest>().docRequests
        assertEquals(listOf("Name", "Email", "MyKad Number"), request.single().requestDisclosures.map { it.label })

        request.single().requestDisclosures[1].selected = true
        runBlocking { holder.sendResponse(request) }
        val response = Json.parseToJsonElement(validator.decrypt(validator.receiveChunked())).jsonArray.single().jsonObject
        assertEquals("spass_id", response["docType"]!!.jsonPrimitive.content)
        assertEquals(mapOf("name" to "Aina Rahman", "email" to "aina@example.my"),
            response["claims"]!!.jsonObject.mapValues { it.value.jsonPrimitive.content })
        log.await<HolderEvent.ResponseSent>()
        assertEquals(1f, log.events.filterIsInstance<HolderEvent.SendingResponse>().last().progress)

        // After a reload, a new validator starts its own exchange.
        runBlocking { holder.reloadQrCode() }
        Validator("66:77:88:99:AA:BB").run { connect(); exchangeKeys() }
    }

    @Test
    fun stopEndsTheQrCountdown() {
        installCertificate(Date(System.currentTimeMillis() + day))
        launchAndAwaitQr()
        Thread.sleep(1_200)
        assertTrue(holder.qrTimer.value < 60)
        runBlocking { holder.stop() }
        Thread.sleep(100)
        val left = holder.qrTimer.value
        Thread.sleep(2_500)
        assertEquals(left, holder.qrTimer.value)
        assertEquals(HolderEvent.Disconnected, holder.holderEvent.value)
    }

    @Test
    fun malformedChunksAreRefused() {
        installCertificate(Date(System.currentTimeMillis() + day))
        launchAndAwaitQr()
        val validator = Validator()
        validator.connect()
        validator.write(byteArrayOf(7, 1, 2))
        assertEquals("NACK", String(validator.next()))
        validator.write(byteArrayOf(0, 1, 2))
        assertEquals("NACK", String(validator.next()))
        validator.exchangeKeys()
        validator.write(byteArrayOf(0) + validator.encrypt("""[{"docType":"passport","disclosures":[]}]"""))
        assertEquals("NACK", String(validator.next()))
        validator.write(byteArrayOf(0, 9, 9, 9))
        assertEquals("NACK", String(validator.next()))
    }

    @Test
    fun certificateIsCheckedBeforeLaunching() {
        log
        holder.launch(emptyMap())
        assertEquals(102, (log.await<HolderEvent.Error>()).code)
        installCertificate(Date(System.currentTimeMillis() - 31 * day))
        holder.launch(emptyMap())
        assertEquals(101, (log.await<HolderEvent.Error>()).code)
    }

    @Test
    fun qrInGracePeriodExpiresAfterSixtySecondsWithTransportsStopped() {
        installCertificate(Date(System.currentTimeMillis() - day))
        launchAndAwaitQr()
        assertTrue(log.events.contains(HolderEvent.CertificateGracePeriod))
        log.await<HolderEvent.QrExpired>(seconds = 70)
        assertTrue(RecordingGattServer.last!!.isClosed)
    }

    @Test
    fun responseIsRefusedWithoutConsent() = runBlocking {
        log
        val docs = listOf(DocSelectionData("spass_id", listOf(RequestDisclosure("name", "Name", compulsory = false))))
        holder.sendResponse(docs)
        assertEquals(113, log.await<HolderEvent.Error>().code)
        Wallet.biometricConfig.value = BiometricConfig(shareData = true)
        holder.sendResponse(docs)
        assertEquals(115, log.await<HolderEvent.Error>().code)
        holder.sendResponse(docs) { BiometricPromptHandler.BiometricResult(false, "Fingerprint not recognised") }
        assertEquals(HolderEvent.Error(114, "Fingerprint not recognised"), log.await<HolderEvent.Error>())
    }
}
