/*
 * Promotion and banner categories; each sub equals the constant's name, such as "SHOW_BANNER".
 */
package com.callalin.core_ktx.core.log.model

/**
 * 프로모션 관련 카테고리
 */
enum class Promotion : NXPLogCategory {
    SHOW_BANNER,
    GET_BANNER,
    ENDING_BANNER,
    CONDITIONAL_BANNER,
    EVE,
    URL_CALL_SETTINGS,
    TODAY
    ;

    override val sub = name
}
