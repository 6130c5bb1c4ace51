/*
 * Runs the holder side of a document exchange: a BLE GATT server and an online long-poll channel,
 * both advertised through one QR string. launch checks the device certificate, then starts two
 * collectors. One watches network availability and rebuilds the server and QR through
 * reloadQrCode. The other turns server events into transfer steps chosen by transferStage, which
 * moves from RECEIVING_KEY to SENDING_KEY to RECEIVING_REQUEST to SENDING_RESPONSE. A request that
 * arrives online sets online, so sendResponse answers online while a network exists, and over BLE
 * chunks otherwise. Progress and failures are published as HolderEvent values, and stop cancels
 * the jobs and shuts the server and polling down.
 */
package com.zenvara.wallet.ble.holder

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import com.zenvara.wallet.Wallet
import com.zenvara.wallet.ble.server.BLEServer
import com.zenvara.wallet.ble.server.ServerEvent
import com.zenvara.wallet.crypto.CertificateManager
import com.zenvara.wallet.domain.CertificateUseCase
import com.zenvara.wallet.model.config.CertificateState
import com.zenvara.wallet.model.doc.DocSelectionData
import com.zenvara.wallet.util.BLEDataTransferUtil
import com.zenvara.wallet.util.BiometricPromptHandler
import com.zenvara.wallet.util.NetworkUtil
import com.zenvara.wallet.util.NetworkUtil2
import com.zenvara.wallet.util.NexLogger
import com.zenvara.wallet.util.authenticateWithBiometrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Entry point for the holder's BLE / Online / Offline sharing lifecycle.
 *
 * Owns:
 *  - holder BLE server (ServerEvent) + transfer stage state machine
 *  - optional online flow via [HolderOnlineUseCase]: QR -> long-poll -> VP Token
 *  - biometric / consent gate before sending the response
 *  - 60s QR timeout
 *  - stop / cleanup
 *
 * Usage (quick):
 * ```kotlin
 * val holder = BLEHolder(context)
 * holder.launch(headers = mapOf("Authorization" to "Bearer $accessToken"))
 * // observe BLEHolder.holderEvent to drive UI:
 * //   QrEngagementReady(qrString) -> render QR
 * //   ReceivingRequest            -> show spinner / "Preparing..."
 * //   ReceivedRequest(list)       -> user consent UI, then call sendResponse(...)
 * //   SendingResponse(p)          -> progress
 * //   ResponseSent                -> success confirmation
 * //   QrExpired / Error(code, m)  -> tear down UI
 * // on disposal:
 * holder.stop()
 * ```
 */
class BLEHolder(
    private val context: Context
) {

    /**
     * Countdown job for the current QR. It is cancelled when a validator connects, when an online
     * request arrives, when a new countdown starts, and in stop.
     */
    private var qrExpiryJob: Job? = null
    /**
     * Collector of network changes. launch cancels it before replacing it, so repeated launch
     * calls never leave two collectors reloading the QR.
     */
    private var networkWatchJob: Job? = null
    /**
     * Collector of BLE server events. It is replaced on each launch in the same way as
     * networkWatchJob.
     */
    private var serverEventJob: Job? = null

    /** Set once a request arrives online; with a network available the response then goes online instead of over BLE. */
    private var online: Boolean = false
    /**
     * Stored by launch and passed to both the online listener and the VP token submission.
     */
    private var headers: Map<String, String> = emptyMap()

    /**
     * Holds only the latest event. Setting a value equal to the current one does not notify
     * collectors again, and an event set between two reads by a collector can be missed.
     */
    private val holderEventState = MutableStateFlow<HolderEvent>(HolderEvent.Starting)
    val holderEvent: StateFlow<HolderEvent> = holderEventState.asStateFlow()

    /**
     * Decides how handleCharacteristicWriteRequest reads each incoming write. reloadQrCode resets
     * it to RECEIVING_KEY.
     */
    private var transferStage = HolderDataTransferStage.RECEIVING_KEY

    /**
     * Seconds left before the QR expires. startQrCodeExpiryCountdown writes 60 down to 0.
     */
    private val qrTimerState = MutableStateFlow(60)
    val qrTimer: StateFlow<Int> = qrTimerState.asStateFlow()

    /**
     * Supplies the transaction token shown in the QR, the long-poll listening, and VP token
     * submission.
     */
    private val onlineUseCase = HolderOnlineUseCase(context.applicationContext)
    /**
     * Builds key and response chunks and hands them out one at a time through callbacks.
     */
    private val offlineUseCase = HolderOfflineUseCase(context.applicationContext)

    /**
     * The single characteristic: the validator writes to it, and the holder answers through
     * notifications on it.
     */
    private val characteristicUuid =
        UUID.fromString("8c380001-10bd-4fdb-ba21-1922d6cf860d")
    /**
     * Descriptor the validator writes to turn notifications on or off. Writes are matched against
     * it in the DescriptorWriteRequest branch.
     */
    private val descriptorUuid =
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    /**
     * Holds at most one device, because a device is added only while the list is empty. Every
     * notification goes to this list, and each send returns silently while it is empty.
     */
    private val subscribedDevices = mutableListOf<BluetoothDevice>()

    /**
     * Default until MtuChanged sets it to mtu - 8. It is read when key or response chunks are
     * generated, so an MTU change after generation does not resize chunks already built.
     */
    private var chunkSize: Int = 512

    /**
     * Built with one characteristic here, but it only starts advertising when reloadQrCode calls
     * startServer with a fresh service UUID.
     */
    private val server: BLEServer = BLEServer(
        context.applicationContext, listOf(
            BluetoothGattCharacteristic(
                characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
            ).apply {
                // Without this descriptor a client could not subscribe to notifications, and
                // subscribedDevices would stay empty.
                addDescriptor(
                    BluetoothGattDescriptor(
                        descriptorUuid,
                        BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
                    )
                )
            }
        )
    )

    /**
     * Used only by checkCertificateState, together with certificateUseCase.
     */
    private val certificateManager: CertificateManager = CertificateManager()
    private val certificateUseCase: CertificateUseCase = CertificateUseCase()

    /**
     * Its hasNetwork flow drives QR reloads. Callbacks are registered in launch and unregistered
     * in stop.
     */
    private val networkMonitor: NetworkUtil2 = NetworkUtil2(context.applicationContext)

    /**
     * Reads the key pair certificate under alias "di_keypair" and returns its validity state. A
     * missing certificate or any failure is logged with code 100 and rethrown, so launch reports
     * it as error 102.
     */
    @Throws(Exception::class)
    private fun checkCertificateState(): CertificateState {
        val certificate = try {
            certificateManager.getCertificate("di_keypair")
                ?: throw Exception("Certificate not found for alias: di_keypair")
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error getting certificate", "100", e)
            throw e
        }
        return try {
            certificateUseCase.isCertificateValid(certificate)
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error Exception", "100", e)
            throw e
        }
    }

    /**
     * The loop passes through 61 values (60 to 0), each followed by a one-second delay, so expiry
     * comes about 61 seconds after the start. At expiry it stops polling and the server and emits
     * QrExpired. Cancelling the job earlier skips all three.
     */
    private fun startQrCodeExpiryCountdown() {
        try {
            NexLogger.i("BLEHolder", "Starting QR code expiry countdown", "0")
            // Cancels any earlier countdown so that two loops never write qrTimer at once.
            qrExpiryJob?.cancel()
            qrExpiryJob = CoroutineScope(Dispatchers.IO).launch {
                for (i in 60 downTo 0) {
                    qrTimerState.value = i
                    delay(1000)
                }

                onlineUseCase.stopLongPolling()
                server.stopServer()
                holderEventState.value = HolderEvent.QrExpired
            }
        } catch (e: Exception) {
            // Only a failure while starting the coroutine lands here. An exception inside the loop
            // is not caught by this block.
            NexLogger.e("BLEHolder", "Error starting QR code expiry countdown", "105", e)
            holderEventState.value = HolderEvent.Error(105, "Error starting QR code expiry countdown")
        }
    }

    /**
     * Must be called to start the holder BLE server and begin advertising.
     * Also watches the network and reloads the QR code (with online listening) whenever it changes.
     * Detailed app-specific error and event handling is done over [HolderEvent]
     */
    fun launch(headers: Map<String, String>) {
        // Cancelled before the certificate check, so even the early return for an expired
        // certificate leaves no old collectors running.
        networkWatchJob?.cancel()
        serverEventJob?.cancel()
        try {
            val certificateState = checkCertificateState()
            when (certificateState) {
                // An expired certificate emits error 101 and returns before headers are stored,
                // the network callback is registered or any collector starts. No server is
                // started.
                CertificateState.EXPIRED -> {
                    NexLogger.w("BLEHolder", "Certificate expired", "101")
                    holderEventState.value = HolderEvent.Error(101, "Certificate expired")
                    return
                }
                // Emits CertificateGracePeriod and carries on. The next event may overwrite it,
                // since holderEvent holds one value.
                CertificateState.IN_GRACE_PERIOD -> {
                    holderEventState.value = HolderEvent.CertificateGracePeriod
                }
                CertificateState.VALID -> {}
            }
            this.headers = headers

            // Registered before collecting so that hasNetwork reflects real connectivity changes.
            networkMonitor.registerNetworkCallback()
            networkWatchJob?.cancel()
            // launch never calls reloadQrCode directly. The server starts and the QR appears only
            // when this collector receives a network value.
            networkWatchJob = CoroutineScope(Dispatchers.IO).launch {
                // debounce(1000) waits until the value has been stable for one second, and
                // distinctUntilChanged drops repeats. For example, true, false, true within half a
                // second yields one true after a second, and that true is dropped if true was the
                // last value delivered.
                networkMonitor.hasNetwork
                    .debounce(1000)
                    .distinctUntilChanged()
                    .collect {
                        try {
                            // The old server stops before reloadQrCode starts one under a new
                            // UUID. Each network change therefore abandons any BLE exchange in
                            // progress, because reload also clears the subscriber and the stage.
                            server.stopServer()
                            reloadQrCode()
                            NexLogger.i("BLEHolder", "Network changed, QR code reloaded.", "102")
                        } catch (e: Exception) {
                            NexLogger.e("BLEHolder", "Error reloading QR code", "102", e)
                            handleError(102, "Error reloading QR code")
                        }
                    }
            }

            serverEventJob?.cancel()
            // Events are handled one at a time. Write handling is a suspend call awaited here, so
            // the next event waits until the current write has been processed.
            serverEventJob = CoroutineScope(Dispatchers.IO).launch {
                server.serverEvent.collect { serverEvent ->
                    when (serverEvent) {
                        is ServerEvent.Starting -> {
                            holderEventState.value = HolderEvent.Starting
                            NexLogger.i("BLEHolder", "Server starting", "0")
                        }

                        is ServerEvent.Connected -> {
                            // Cancels the countdown so the QR cannot expire mid-transfer. qrTimer
                            // keeps whatever value it last had.
                            qrExpiryJob?.cancel()
                            qrExpiryJob = null
                            holderEventState.value = HolderEvent.Connected
                            NexLogger.i("BLEHolder", "Server connected", "0")
                        }

                        is ServerEvent.Disconnected -> {
                            holderEventState.value = HolderEvent.Disconnected
                            NexLogger.i("BLEHolder", "Server disconnected", "0")
                        }

                        is ServerEvent.ServiceAdded -> {
                            NexLogger.i("BLEHolder", "Service added", "0")
                        }

                        is ServerEvent.CharacteristicReadRequest -> {
                            NexLogger.i("BLEHolder", "Characteristic read request", "0")
                        }

                        is ServerEvent.CharacteristicWriteRequest -> {
                            handleCharacteristicWriteRequest(serverEvent.value)
                            NexLogger.i("BLEHolder", "Characteristic write request", "0")
                        }

                        is ServerEvent.DescriptorWriteRequest -> {
                            try {
                                // Only writes to the notification descriptor are handled. Writes
                                // to other descriptors are logged and otherwise ignored.
                                if (serverEvent.descriptor?.uuid == descriptorUuid) {
                                    if (serverEvent.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                                        // The first subscriber wins. A second device is not added
                                        // and receives no notifications until the first one
                                        // disables them.
                                        serverEvent.device?.let { device ->
                                            if (!subscribedDevices.contains(
                                                    device
                                                ) && subscribedDevices.isEmpty()
                                            ) {
                                                subscribedDevices.add(device)
                                            }
                                        }

                                    } else if (serverEvent.value.contentEquals(
                                            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                                        )
                                    ) {
                                        // Removing the device lets a different validator subscribe
                                        // afterwards.
                                        subscribedDevices.remove(serverEvent.device)
                                    }
                                }
                            } catch (e: Exception) {
                                NexLogger.e("BLEHolder", "Error registering validator", "108", e)
                                holderEventState.value =
                                    HolderEvent.Error(108, "Error registering validator")
                            }
                            NexLogger.i("BLEHolder", "Descriptor write request", "0")
                        }

                        is ServerEvent.MtuChanged -> {
                            // For example, an MTU of 185 gives chunks of 177 bytes, and 517 gives
                            // 509.
                            chunkSize = serverEvent.mtu - 8
                            NexLogger.i("BLEHolder", "MTU changed", "0")
                        }

                        is ServerEvent.NotificationSent -> {
                            NexLogger.i("BLEHolder", "Notification sent", "0")
                        }

                        is ServerEvent.Error -> {
                            // Server errors are forwarded with their own code and reason.
                            handleError(serverEvent.errorCode, serverEvent.reason)
                            NexLogger.w(
                                "BLEHolder",
                                serverEvent.reason,
                                serverEvent.errorCode.toString()
                            )
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Catches certificate lookup or validation failures rethrown by checkCertificateState,
            // plus any failure while registering or starting the collectors.
            NexLogger.e("BLEHolder", "Error launching BLEHolder", "102", e)
            holderEventState.value = HolderEvent.Error(102, "Error launching BLEHolder")
        }
    }

    /**
     * Callback handed to the use cases. It emits the error without logging it.
     */
    private fun handleError(errorCode: Int, reason: String) {
        holderEventState.value = HolderEvent.Error(errorCode, reason)
    }

    /**
     * Must be called to reload the QR code and start the listening for new validator
     */
    suspend fun reloadQrCode() {
        // After the reset, the steps run in order: start online listening, start the BLE server
        // under a new UUID, then emit the QR. emitQrEngagement runs last and reads
        // transactionToken as it stands after listenForOnlineRequest returns.
        try {
            // A new QR code starts a new exchange: no earlier validator, transfer stage or online
            // request carries over.
            subscribedDevices.clear()
            transferStage = HolderDataTransferStage.RECEIVING_KEY
            online = false
            onlineUseCase.listenForOnlineRequest(
                headers = headers,
                onError = ::handleError,
                onRequest = ::onDocRequestsReceived
            )

            // Only the second group varies. If random4DigitHex returned "3fa2", the UUID would be
            // 8c380000-3fa2-4fdb-ba21-1922d6cf860d. A value that UUID.fromString rejects ends in
            // error 106.
            val uuid = UUID.fromString("8c380000-${BLEDataTransferUtil.random4DigitHex()}-4fdb-ba21-1922d6cf860d")
            server.startServer(uuid)
            // The QR carries this UUID so the validator can find the service just started.
            emitQrEngagement(uuid)
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error reloading QR code", "106", e)
            holderEventState.value =
                HolderEvent.Error(106, "Error reloading QR code")
        }
    }

    /**
     * Consent gate - call from [HolderEvent.ReceivedRequest] handling. - the transport (online vs
     * BLE) is chosen here
     */
    suspend fun sendResponse(
        selectedDocs: List<DocSelectionData>, biometricPromptHandler: BiometricPromptHandler? = null
    ) {
        try {
            // When biometric sharing is required but no handler is given, this throws and the
            // catch reports error 115. When sharing is off, null is passed as the prompt handler
            // even if one was supplied.
            if (Wallet.biometricConfig.value.shareData && biometricPromptHandler == null) {
                throw Exception("Biometric prompt handler is null")
            }
            authenticateWithBiometrics(
                promptHandler = if (Wallet.biometricConfig.value.shareData) biometricPromptHandler else null,
                onSuccess = {
                    val selectedClaims =
                        selectedDocs.any { it.requestDisclosures.any { disc -> disc.selected || disc.compulsory } }
                    if (selectedClaims) {
                        // The transport is chosen at send time. If a request came online but the
                        // network has since gone, the BLE path is used, and it sends nothing
                        // unless a validator is subscribed.
                        if (online && NetworkUtil.checkNetwork(context.applicationContext)) {
                            sendResponseOnline(selectedDocs)
                        } else {
                            // The stage is set before chunks exist, so the validator's replies are
                            // routed to sendChunkedResponse.
                            transferStage = HolderDataTransferStage.SENDING_RESPONSE
                            try {
                                offlineUseCase.generateResponseChunks(
                                    selectedDocs, chunkSize, ::handleError
                                )
                                // isAck = false asks for the first chunk. Later chunks go out as
                                // the validator's replies arrive.
                                sendChunkedResponse(false)
                            } catch (e: Exception) {
                                NexLogger.e(
                                    "BLEHolder", "Error sending response offline", "117", e
                                )
                                holderEventState.value =
                                    HolderEvent.Error(117, "Error sending response offline")
                            }
                        }
                    } else {
                        // Reached when no disclosure in any document is selected or compulsory.
                        // For example, two documents whose disclosures are all unselected and
                        // optional end here with error 113.
                        NexLogger.e("BLEHolder", "Error sending response to validator", "113")
                        holderEventState.value =
                            HolderEvent.Error(113, "Error sending response to validator")
                    }
                },
                onFailure = ::onBiometricError
            )
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error sending response", "115", e)
            holderEventState.value = HolderEvent.Error(115, "Error sending response")
        }
    }

    /**
     * Must be called to stop the holder BLE server
     */
    suspend fun stop() {
        // The countdown is cancelled first so it cannot later stop the server or emit QrExpired.
        // stop does not clear subscribedDevices or transferStage; the next reloadQrCode does.
        try {
            NexLogger.i("BLEHolder", "Stop is called from SDK", "0")
            qrExpiryJob?.cancel()
            qrExpiryJob = null
            onlineUseCase.stopLongPolling()
            server.stopServer()
            networkMonitor.unregisterNetworkCallback()
            networkWatchJob?.cancel()
            networkWatchJob = null
            serverEventJob?.cancel()
            serverEventJob = null
            // Set last, after both collectors are cancelled, so nothing overwrites it from this
            // class.
            holderEventState.value = HolderEvent.Disconnected
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error stopping BLEHolder", "103", e)
            holderEventState.value = HolderEvent.Error(103, "Error stopping BLEHolder")
        }
    }

    /**
     * With an online request and a network, the BLE key exchange is skipped entirely. Otherwise
     * key chunks are built with the current chunkSize.
     */
    private fun sendKey() {
        try {
            if (online && NetworkUtil.checkNetwork(context.applicationContext)) {
                return
            } else {
                sendKeyOffline(chunkSize)
            }
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error sending key", "110", e)
            holderEventState.value = HolderEvent.Error(110, "Error sending key")
        }
    }

    // =====================================================================
    // Interaction (events bubbled up to user)
    // =====================================================================

    private fun emitQrEngagement(uuid: UUID) {
        try {
            // For example, a token abc and the UUID above give
            // "Token=abc&UUID=8c380000-3fa2-4fdb-ba21-1922d6cf860d".
            val qrData = "Token=${onlineUseCase.transactionToken.value}&UUID=$uuid"
            holderEventState.value = HolderEvent.QrEngagementReady(qrData)
            NexLogger.i("BLEHolder", "QR code generated", "0")
            // Each new QR restarts the full countdown. That function catches its own failures.
            startQrCodeExpiryCountdown()
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error generating QR code", "104", e)
            holderEventState.value = HolderEvent.Error(104, "Error generating QR code")
        }
    }

    /**
     * Completion callback for the BLE response. notifyResponseSent plays the same role for the
     * online path.
     */
    private fun notifyResponseSentAck() {
        holderEventState.value = HolderEvent.ResponseSent
    }

    /**
     * Returns silently with no subscriber. isAck is passed through, and which chunk goes next is
     * decided by offlineUseCase.
     */
    private fun sendChunkedResponse(isAck: Boolean) {
        try {
            if (subscribedDevices.isEmpty()) {
                return
            }
            offlineUseCase.sendResponseChunk(
                onChunkSent = ::onResponseChunkSent,
                onTransferCompleted = ::notifyResponseSentAck,
                isAck = isAck,
                onError = ::handleError
            )
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error sending response offline", "118", e)
            holderEventState.value =
                HolderEvent.Error(118, "Error sending response offline")
        }
    }

    /**
     * Each chunk is pushed as a notification before progress is published.
     */
    private fun onResponseChunkSent(
        responseChunk: ByteArray, progress: Float
    ) {
        notifyResponseChunk(responseChunk)
        holderEventState.value = HolderEvent.SendingResponse(progress)
    }

    /**
     * When the last key chunk has gone, offlineUseCase calls startReceivingRequest, which moves
     * the stage on. With no subscriber, nothing is sent and the stage stays SENDING_KEY.
     */
    private fun sendChunkedKey(isAck: Boolean) {
        try {
            if (subscribedDevices.isEmpty()) {
                return
            }
            offlineUseCase.sendKeyChunk(
                ::notifyResponseChunk,
                ::startReceivingRequest,
                isAck,
                ::handleError
            )
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error sending key offline", "112", e)
            holderEventState.value = HolderEvent.Error(112, "Error sending key offline")
        }
    }

    private suspend fun handleCharacteristicWriteRequest(value: ByteArray?) {
        try {
            if (value == null) return
            when (transferStage) {
                // onKeyReceived may switch the stage during handleReceivedKeyChunk. The stage is
                // checked only after the acknowledgement is sent, so the validator gets the reply
                // to its final key chunk before the first holder key chunk.
                HolderDataTransferStage.RECEIVING_KEY -> {
                    val isAck = offlineUseCase.handleReceivedKeyChunk(value, ::onKeyReceived)
                    sendAcknowledgement(isAck)
                    if (transferStage == HolderDataTransferStage.SENDING_KEY) {
                        sendKey()
                        NexLogger.i("BLEHolder", "Sending public key to validator", "0")
                    }
                }

                HolderDataTransferStage.SENDING_KEY -> {
                    // Only the exact bytes "ACK", decoded with the platform charset, count as
                    // acknowledged. "NACK" or anything else is passed as false.
                    sendChunkedKey(isAck = (String(value) == "ACK"))
                    NexLogger.i("BLEHolder", "Still sending key chunks to validator", "0")
                }

                HolderDataTransferStage.RECEIVING_REQUEST -> {
                    // Once the whole request has been assembled, onRequestReceived emits
                    // ReceivedRequest. The stage stays RECEIVING_REQUEST until sendResponse sets
                    // SENDING_RESPONSE.
                    val isAck =
                        offlineUseCase.handleReceivedDocRequestChunk(value, ::onRequestReceived)
                    sendAcknowledgement(isAck)
                    NexLogger.i("BLEHolder", "Received request from validator", "0")
                }

                HolderDataTransferStage.SENDING_RESPONSE -> {
                    sendChunkedResponse(isAck = (String(value) == "ACK"))
                    NexLogger.i(
                        "BLEHolder",
                        "Received acknowledgement from validator -> Sending Response",
                        "0"
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure in the branches above is reported as error 107, and the stage is left as
            // it was.
            NexLogger.w("BLEHolder", "Error processing incoming data", "107", e)
            holderEventState.value = HolderEvent.Error(
                107, "Error processing incoming data"
            )
        }
    }

    /**
     * The key bytes are not used here. Only the stage changes, and the caller acts on that change.
     */
    private fun onKeyReceived(result: ByteArray) {
        NexLogger.i("BLEHolder", "Received key from validator", "0")
        transferStage = HolderDataTransferStage.SENDING_KEY
    }

    // A request that arrived online: stop the QR countdown and answer online as well
    private fun onDocRequestsReceived(docRequests: List<DocSelectionData>) {
        qrExpiryJob?.cancel()
        // Stays true until the next reloadQrCode, so both sendKey and sendResponse favour the
        // online path until then.
        online = true
        holderEventState.value = HolderEvent.ReceivedRequest(docRequests)
    }

    /**
     * Sent to the single subscribed device, if any, on the shared characteristic.
     */
    private fun notifyResponseChunk(responseChunk: ByteArray) {
        server.notifyCharacteristicChanged(
            subscribedDevices = subscribedDevices,
            characteristicUuid = characteristicUuid,
            value = responseChunk
        )
    }

    private fun notifyResponseSent() {
        holderEventState.value = HolderEvent.ResponseSent
    }

    /**
     * A request received over BLE leaves online false, so sendResponse answers over BLE.
     */
    private fun onRequestReceived(selectedDocs: List<DocSelectionData>) {
        holderEventState.value = HolderEvent.ReceivedRequest(selectedDocs)
    }

    /**
     * Replies with "ACK" or "NACK" bytes. With no subscriber the validator gets no reply at all.
     */
    private fun sendAcknowledgement(isAck: Boolean) {
        try {
            if (subscribedDevices.isEmpty()) {
                return
            }
            val responseString = if (isAck) "ACK" else "NACK"
            server.notifyCharacteristicChanged(
                subscribedDevices = subscribedDevices,
                characteristicUuid = characteristicUuid,
                value = responseString.toByteArray()
            )
        } catch (e: Exception) {
            NexLogger.e(
                "BLEHolder", "Error receiving request from validator", "109", e
            )
            holderEventState.value =
                HolderEvent.Error(109, "Error receiving request from validator")
        }
    }

    /**
     * Chunks are generated first with the given size, then the first one is sent with isAck =
     * false.
     */
    private fun sendKeyOffline(chunkSize: Int) {
        try {
            offlineUseCase.generateKeyExchangeChunks(chunkSize, ::handleError)
            sendChunkedKey(isAck = false)
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error sending key offline", "111", e)
            holderEventState.value = HolderEvent.Error(111, "Error sending key offline")
        }
    }

    /**
     * Emitted once the key transfer completes, before any request chunk has been read.
     */
    private fun startReceivingRequest() {
        holderEventState.value = HolderEvent.ReceivingRequest
        transferStage = HolderDataTransferStage.RECEIVING_REQUEST
    }

    /**
     * Every biometric failure is reported as code 114 with the prompt result's message.
     */
    private fun onBiometricError(result: BiometricPromptHandler.BiometricResult) {
        holderEventState.value = HolderEvent.Error(114, result.message)
    }

    /**
     * On success, ResponseSent is emitted through notifyResponseSent. Failures reported by the use
     * case arrive through handleError, and thrown ones become error 116.
     */
    private suspend fun sendResponseOnline(selectedDocs: List<DocSelectionData>) {
        try {
            onlineUseCase.generateAndSubmitVPToken(
                selectedDocs = selectedDocs,
                headers = headers,
                onSuccess = ::notifyResponseSent,
                onError = ::handleError
            )
        } catch (e: Exception) {
            NexLogger.e("BLEHolder", "Error sending response online", "116", e)
            holderEventState.value =
                HolderEvent.Error(116, "Error sending response online")
        }
    }
}
