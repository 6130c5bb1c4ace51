/*
 * Checks with kotlinx.serialization's default Json that NotificationData encodes to an object
 * keyed by its property names and decodes back to an equal value, and that Updates and ContactUs
 * map to and from an empty object.
 */
package my.gov.norlenix.spass.home

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class SerializationTest {
    @Test
    fun notificationDataRoundTripsUnderItsFieldNames() {
        val data = NotificationData("n1", "Title", "Sub", "2026-12-16", isUnread = true)
        val json = Json.encodeToString(data)
        // The exact string fixes both the key names and their order, so renaming or reordering a
        // property fails here.
        assertEquals("""{"id":"n1","title":"Title","subtitle":"Sub","date":"2026-12-16","isUnread":true}""", json)
        assertEquals(data, Json.decodeFromString<NotificationData>(json))
    }

    @Test
    fun objectRoutesEncodeAsEmptyObjects() {
        assertEquals("{}", Json.encodeToString(Updates))
        assertEquals(ContactUs, Json.decodeFromString<ContactUs>("{}"))
    }
}
