package com.callalin.core_ktx.core.log.model

/**
 * SDK 서비스 관련 오류
 */
enum class Service : NXPLogCategory {
    INITIALIZE,
    NPOPTION,
    GAME_INFO,
    GAME_META_FOR_KAKAO
    ;

    /**
     * Sub is the constant name, e.g. INITIALIZE logs as "INITIALIZE".
     */
    override val sub = name
}
