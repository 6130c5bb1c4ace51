/*
 * Events the holder shows its UI during one share, from start and QR engagement through the
 * request and response to the link's end; ReceivedRequest carries the documents asked for, and
 * Error carries a numeric code.
 */
package com.zenvara.wallet.ble.holder

import com.zenvara.wallet.model.doc.DocSelectionData

/** What the holder tells its UI; see BLEHolder's KDoc. */
sealed class HolderEvent {
    object Starting : HolderEvent()
    object CertificateGracePeriod : HolderEvent()
    data class QrEngagementReady(val qrData: String) : HolderEvent()
    object Connected : HolderEvent()
    object ReceivingRequest : HolderEvent()
    data class ReceivedRequest(val docRequests: List<DocSelectionData>) : HolderEvent()
    data class SendingResponse(val progress: Float) : HolderEvent()
    object ResponseSent : HolderEvent()
    object QrExpired : HolderEvent()
    object Disconnected : HolderEvent()
    data class Error(val code: Int, val message: String) : HolderEvent()
}
