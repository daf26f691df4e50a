package com.callalin.core_ktx.security

/**
 * 보안 관련 에러코드 정의
 */
internal enum class NXPSecurityErrorCode(val code: Int) {

    /**
     * The number is exposed through code, so keep it stable.
     */
    TRUSTED_DEVICE_CONSOLE_OFF(202601)
}
