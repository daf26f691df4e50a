package com.callalin.core_ktx.core.log.model

/**
 * 접근 권한과 관련된 카테고리
 */
enum class Policy : NXPLogCategory {
    POLICY,
    TERMS,
    ATT,
    REQUEST_PERMISSION,
    OPEN_API
    ;

    /**
     * Sub is the constant name; ATT, for example, logs as "ATT".
     */
    override val sub = name
}
