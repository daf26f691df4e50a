package com.callalin.core_ktx.core.log.model

/**
 * 푸시 관련 에러 카테고리
 */
enum class Push : NXPLogCategory {
    PUSH,
    RICH_PUSH,
    LOCAL_PUSH,
    ACTIVITY_DETECTION_PUSH
    ;

    /**
     * Sub is the constant name, e.g. RICH_PUSH logs as "RICH_PUSH".
     */
    override val sub = name
}
