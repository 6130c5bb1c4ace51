/*
 * Enum of document types, each with its list of field keys, looked up by name regardless of case.
 */
package com.zenvara.wallet.model.doc

enum class SupportedDocuments(val keys: List<String>) {
    SPASS_ID(listOf("name", "nric", "email", "phone", "photo","addressLine1", "addressLine2", "addressLine3"))

    ;
    companion object {
        fun getDocument(docType: String): SupportedDocuments {
            // For example "spass_id" matches SPASS_ID; any other text throws.
            return entries.find { it.name.equals(docType, ignoreCase = true) }
                ?: throw IllegalArgumentException("Unsupported document type: $docType")
        }
    }
}
