/*
 * Maps each recipe kind to the type string the server sends, and factories compare incoming types
 * against the type property, not the enum name.
 */
package com.callalin.platform.ui.plate.model

/**
 * 버튼의 타입 구분자입니다.
 * 실제 로딩시 타입을 변경 판단하기 위한 구분자로 사용합니다.
 */
internal enum class NUIRecipeConstants(val type: String) {
    BATCH_NOTICE("BATCH_NOTICE"),
    NOTICE("NOTICE"),
    FAQ("FAQ"),
    TERMS("TERMS"),
    /**
     * Several entries differ from their type string, such as ACCOUNT matching "MY_ACCOUNT", so
     * look up by type.
     */
    ACCOUNT("MY_ACCOUNT"),
    CUSTOMER_CENTER("CUSTOMER_CENTER"),
    NEXON_CUSTOMER_CENTER("CUSTOMER_CENTER_NCS"),
    GAME_INFO("GAME_RATING"),
    /**
     * UrlRecipeFactory handles these three types.
     */
    URL("GO_URL_WEB_VIEW"),
    URL_BYPASS_AUTH("BYPASS_AUTH_URL_WEB_VIEW"),
    URL_EXTERNAL("GO_URL_BROWSER"),
    DATA_BACKUP("GAME_DATA_BACKUP"),
    DATA_RESTORE("GAME_DATA_RESTORE"),
    META("META"),
    PUSH_SETTING("PUSH"),
    TODAY("TODAY"),
    PROBABILITY("PROBABILITY"),
    COMMUNITY("COMMUNITY"),
    KRPC_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_KR"),
    GLOBAL_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_ARENA"),
    KAKAO_ACCOUNT("KAKAO_ACCOUNT_SETTINGS"),
    USER_CONSENT_LIST("CONSENT_POPUP"),
    NEXON_OPEN_API_POLICY("NX_OPEN_API")
}
