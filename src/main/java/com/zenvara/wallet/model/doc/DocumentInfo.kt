/*
 * Bundles a document type and name with the disclosures it offers.
 */
package com.zenvara.wallet.model.doc

data class DocumentInfo(
    val docType: String,
    val name: String,
    val disclosures: List<AvailableDisclosure>
)
