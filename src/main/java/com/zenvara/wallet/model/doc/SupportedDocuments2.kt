/*
 * Read-only registry mapping a document type to its display name and its disclosure keys with
 * labels; it holds one entry, the lowercase spass_id card.
 */
package com.zenvara.wallet.model.doc

object SupportedDocuments2 {
    const val DIGITAL_IDENTITY_CARD = "spass_id"

    /**
     * Eleven disclosures, including dob and addressLine4 and addressLine5, which the enum's key
     * list lacks.
     */
    private val documentInfo = mapOf(
        DIGITAL_IDENTITY_CARD to DocumentInfo(
            docType = DIGITAL_IDENTITY_CARD,
            name = "Digital Identity Card",
            disclosures = listOf(
                AvailableDisclosure("name", "Name"),
                AvailableDisclosure("nric", "MyKad Number"),
                AvailableDisclosure("dob", "Date of Birth"),
                AvailableDisclosure("email", "Email"),
                AvailableDisclosure("phone", "Phone Number"),
                AvailableDisclosure("photo", "Photo"),
                AvailableDisclosure("addressLine1", "Address Line 1"),
                AvailableDisclosure("addressLine2", "Address Line 2"),
                AvailableDisclosure("addressLine3", "Address Line 3"),
                AvailableDisclosure("addressLine4", "Address Line 4"),
                AvailableDisclosure("addressLine5", "Address Line 5")
            )
        )
    )

    /**
     * Lookup is exact and case-sensitive: "spass_id" finds the card, "SPASS_ID" returns null.
     */
    fun getDocumentInfo(docType: String): DocumentInfo? {
        return documentInfo[docType]
    }
}
