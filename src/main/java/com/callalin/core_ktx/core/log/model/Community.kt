package com.callalin.core_ktx.core.log.model

/**
 * 커뮤니티 관련 오류
 */
enum class Community : NXPLogCategory {
    COMMUNITY
    ;

    /**
     * Sub is the constant name, so COMMUNITY logs as "COMMUNITY".
     */
    override val sub = name
}
