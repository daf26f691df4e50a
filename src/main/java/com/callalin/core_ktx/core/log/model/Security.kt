/*
 * Security categories; each sub is the constant's own name.
 */
package com.callalin.core_ktx.core.log.model

/**
 * 보안 관련 카테고리
 */
enum class Security : NXPLogCategory {
    NGSM,
    NGSX,
    OTP,
    TRUSTED_DEVICE,
    GS_API_KEYS
    ;

    override val sub = name
}
