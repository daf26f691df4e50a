package com.callalin.core_ktx.core.log.model

/**
 * NXLOG 관련 오류 카테고리
 */
enum class Analytics : NXPLogCategory {
    NXLOG,
    EVENT_KEYS,
    CRASHLYTICS
    ;

    /**
     * Sub is the constant name, so renaming a constant changes the logged text.
     */
    override val sub = name
}
