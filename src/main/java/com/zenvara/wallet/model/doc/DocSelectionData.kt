package com.zenvara.wallet.model.doc

/** One requested document with the claims asked for; the user marks the claims to share. */
data class DocSelectionData(
    val docType: String,
    val requestDisclosures: List<RequestDisclosure>
)

data class RequestDisclosure(
    val key: String,
    val label: String,
    val compulsory: Boolean,
    var selected: Boolean = false
)
