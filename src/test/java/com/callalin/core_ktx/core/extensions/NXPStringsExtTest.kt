package com.callalin.core_ktx.core.extensions

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NXPStringsExtTest {
    @Test
    fun maskedEmailKeepsTheLargerHalfOfTheLocalPart() {
        assertEquals("ann**@mail.com", "annie@mail.com".getMaskedEmail())
        assertEquals("", "not-an-email".getMaskedEmail())
    }

    @Test
    fun hexAndBase64RoundTrip() {
        assertArrayEquals(byteArrayOf(0x0A, -1), "0aFF".hexStringToBytes())
        assertEquals("0AFF", byteArrayOf(0x0A, -1).toHexString())
        assertEquals("{\"a\":1}", "{\"a\":1}".base64EncodeStr().base64DecodeStr())
    }
}
