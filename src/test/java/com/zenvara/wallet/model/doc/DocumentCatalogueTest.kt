/*
 * Checks the two document catalogues: SupportedDocuments.getDocument matches a type name whatever
 * its case and throws on an unknown one, while SupportedDocuments2.getDocumentInfo needs an exact
 * match and returns null otherwise.
 */
package com.zenvara.wallet.model.doc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DocumentCatalogueTest {
    @Test
    fun lookupsFollowTheirOwnCaseRules() {
        assertEquals(SupportedDocuments.SPASS_ID, SupportedDocuments.getDocument("spass_id"))
        assertEquals(SupportedDocuments.SPASS_ID, SupportedDocuments.getDocument("SPASS_ID"))
        assertEquals("MyKad Number", SupportedDocuments2.getDocumentInfo("spass_id")!!.disclosures[1].displayLabel)
        assertNull(SupportedDocuments2.getDocumentInfo("SPASS_ID"))
        // PrimaryDocument.list must hold exactly this one card and nothing else.
        assertEquals(listOf(SupportedDocuments2.DIGITAL_IDENTITY_CARD), PrimaryDocument.list)
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownTypeThrows() {
        SupportedDocuments.getDocument("passport")
    }
}
