/*
 * Holds the lowercase SPASS_ID type, alone in the primary-document list.
 */
package com.zenvara.wallet.model.doc

class PrimaryDocument {
    companion object {
        val SPASS_ID = "SPASS_ID".lowercase()
        val list = listOf(SPASS_ID)
    }
}
