package com.callalin.core.requestpostman.constants

import com.callalin.core.auth.AuthErrorCode
import org.junit.Assert.assertEquals
import org.junit.Test

class NXToyErrorCodeTest {
    @Test
    fun intCodesMapBackToTheirEntriesAndUnknownCodesToTheUnknownEntry() {
        NXToyErrorCode.values().forEach { assertEquals(it, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(it.code)) }
        AuthErrorCode.values().forEach { assertEquals(it, AuthErrorCode.convertIntErrorCodeToEnumErrorCode(it.value)) }
        NXToyLoginType.values().forEach { assertEquals(it, NXToyLoginType.convertIntLoginTypeToEnumLoginType(it.value)) }

        assertEquals(NXToyErrorCode.UNKNOWN_ERROR, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(-12345))
        assertEquals(AuthErrorCode.Unknown, AuthErrorCode.convertIntErrorCodeToEnumErrorCode(-12345))
        assertEquals(NXToyLoginType.LoginTypeNotLogined, NXToyLoginType.convertIntLoginTypeToEnumLoginType(-12345))
    }
}
