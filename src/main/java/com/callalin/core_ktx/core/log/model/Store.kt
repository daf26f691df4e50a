/*
 * Store error categories; each sub is the constant's name, so BILLING reports "BILLING".
 */
package com.callalin.core_ktx.core.log.model

/**
 * 스토어 관련 에러 카테고리.
 */
enum class Store : NXPLogCategory {
    CORE,
    VENDOR,
    STAMP,
    BILLING,
    RESTORE,
    DELIVERY,
    PRE_ORDER,
    PROMOTION,
    SDK
    ;
    override val sub = name
}
