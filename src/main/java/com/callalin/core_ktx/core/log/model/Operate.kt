/*
 * Customer center and notice categories; each one's sub is its own constant name.
 */
package com.callalin.core_ktx.core.log.model

/**
 * 고객센터/공지 관련 카테고리
 */
enum class Operate : NXPLogCategory {
    CUSTOMER_CENTER,
    FAQ,
    NOTICE,
    BATCH_NOTICE,
    USER_CONSENT_POPUP,
    BASE_PLATE
    ;

    override val sub = name
}
