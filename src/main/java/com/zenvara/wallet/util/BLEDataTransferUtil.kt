/*
 * Encodes and decodes the wallet's messages. It splits bytes into flagged chunks for BLE, turns a
 * JSON request into selectable documents labelled from the document catalogue, and builds the JSON
 * response from the holder's stored values for the chosen claims.
 */
package com.zenvara.wallet.util

import com.zenvara.wallet.Wallet
import com.zenvara.wallet.model.doc.DocSelectionData
import com.zenvara.wallet.model.doc.RequestDisclosure
import com.zenvara.wallet.model.doc.SupportedDocuments2
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.security.SecureRandom

/** The wallet's wire format, the same over BLE and online. */
object BLEDataTransferUtil {
    private val random = SecureRandom()
    /**
     * ignoreUnknownKeys lets a request carry extra fields without failing to parse.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Serializable
    private class RequestedDocument(val docType: String, val disclosures: List<RequestedClaim>)

    /**
     * A claim without compulsory is treated as optional.
     */
    @Serializable
    private class RequestedClaim(val key: String, val compulsory: Boolean = false)

    /**
     * Gives four lowercase hex digits, from 0000 to ffff, zero-padded by %04x.
     */
    fun random4DigitHex(): String = "%04x".format(random.nextInt(0x10000))

    /** Chunks of one flag byte (1 = more follow, 0 = last) and at most chunkSize - 1 bytes of data. */
    fun chunk(data: ByteArray, chunkSize: Int): List<ByteArray> {
        /**
         * With chunkSize 5, each chunk holds 4 data bytes. So 10 bytes give 3 chunks of 4, 4 and
         * 2, flagged 1, 1 and 0. Empty data still gives one chunk holding only flag 0. chunkSize
         * must be above 1.
         */
        val size = chunkSize - 1
        val count = maxOf(1, (data.size + size - 1) / size)
        return List(count) { i ->
            val end = minOf(data.size, (i + 1) * size)
            byteArrayOf(if (end < data.size) 1 else 0) + data.copyOfRange(i * size, end)
        }
    }

    /**
     * A request as `[{"docType":…,"disclosures":[{"key":…,"compulsory":…}]}]`, with labels from the
     * document catalogue; an unknown document type throws.
     */
    fun parseRequest(text: String): List<DocSelectionData> =
        json.decodeFromString<List<RequestedDocument>>(text).map { doc ->
            val info = requireNotNull(SupportedDocuments2.getDocumentInfo(doc.docType)) {
                "Unsupported document type: ${doc.docType}"
            }
            DocSelectionData(doc.docType, doc.disclosures.map { claim ->
                val label = info.disclosures.firstOrNull { it.key == claim.key }?.displayLabel ?: claim.key
                RequestDisclosure(claim.key, label, claim.compulsory)
            })
        }

    /** Per document, the selected and compulsory claims with the holder's values. */
    fun response(selectedDocs: List<DocSelectionData>): JsonArray = buildJsonArray {
        selectedDocs.forEach { doc ->
            val values = Wallet.documents[doc.docType].orEmpty()
            add(buildJsonObject {
                put("docType", doc.docType)
                putJsonObject("claims") {
                    // A claim the holder has no value for, or a document type the holder lacks, is
                    // written as JSON null.
                    doc.requestDisclosures.filter { it.selected || it.compulsory }.forEach { put(it.key, values[it.key]) }
                }
            })
        }
    }
}
