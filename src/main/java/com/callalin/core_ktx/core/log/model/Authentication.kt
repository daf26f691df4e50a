/*
 * Lists authentication error subcategories; each constant's sub is its own name, so LOGOUT reports
 * the sub "LOGOUT".
 */
package com.callalin.core_ktx.core.log.model

/**
 * 인증서버 용 오류
 */
enum class Authentication : NXPLogCategory {
    AUTHENTICATION,
    GUEST_DATA_BACKUP,
    LOGIN_BY_LAST_NEXON_SN,
    SHOW_ACCOUNT_MENU,
    GET_USER_INFO,
    LOGOUT,
    UNREGISTER,
    UNREGISTER_NEXON_MEMBERSHIP,
    VERIFY_REAL_NAME,
    GET_NEXON_SN
    ;

    override val sub = name
}
