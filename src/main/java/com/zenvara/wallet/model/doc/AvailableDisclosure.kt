/*
 * Pairs a disclosure key string with its display label string.
 */
package com.zenvara.wallet.model.doc

data class AvailableDisclosure(
    val key: String,
    val displayLabel: String
)
