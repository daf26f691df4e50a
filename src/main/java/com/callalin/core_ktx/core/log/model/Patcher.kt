package com.callalin.core_ktx.core.log.model

/**
 * patcher 관련 카테고리
 */
enum class Patcher : NXPLogCategory {
    PATCHER
    ;

    /**
     * Sub is the constant name, so PATCHER logs as "PATCHER".
     */
    override val sub = name
}
