/*
 * Checks that the navigation argument classes decode from JSON using their defaults for missing
 * fields, and that ShareWebViewArg cannot be decoded without url.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class NavArgTest {
    @Test
    fun navArgsDecodeWithTheirDefaults() {
        // Decoding "{}" yields each class's defaults, for example id 1 and an empty serviceName
        // for ShareServiceDetailArg; changing a default breaks these equalities.
        assertEquals(ShareServiceDetailArg(id = 1, serviceName = ""), Json.decodeFromString<ShareServiceDetailArg>("{}"))
        assertEquals(CrOrderDetailArg(orderId = 0), Json.decodeFromString<CrOrderDetailArg>("{}"))
        assertEquals(CrBillDetailArg(orderId = 0, orderType = null), Json.decodeFromString<CrBillDetailArg>("{}"))
        assertEquals(CgServiceIntentionArg(emptyList()), Json.decodeFromString<CgServiceIntentionArg>("{}"))
        // The single field of CgWithdrawalArg defaults to 0.0.
        assertEquals(CgWithdrawalArg(0.0), Json.decodeFromString<CgWithdrawalArg>("{}"))
        assertEquals(
            ShareWebViewArg("Help", "https://example.com"),
            Json.decodeFromString<ShareWebViewArg>("""{"title":"Help","url":"https://example.com"}""")
        )
        // kotlinx.serialization throws MissingFieldException, a SerializationException, for a
        // missing field that has no default.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString<ShareWebViewArg>("""{"title":"Help"}""")
        }
    }
}
