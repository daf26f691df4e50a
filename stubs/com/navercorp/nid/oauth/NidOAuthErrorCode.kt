package com.navercorp.nid.oauth

/** Stand-in (Naver login SDK, see NaverIdLoginSDK): the SDK's error codes that NUINaver reads, and the stand-in's own. */
enum class NidOAuthErrorCode(val code: String) {
    NONE(""),
    CLIENT_USER_CANCEL("user_cancel"),
    SERVER_ERROR_ACCESS_DENIED("access_denied"),
    ACTIVITY_IS_SINGLE_TASK("activity_is_single_task"),
    NO_REFRESH_TOKEN("no_refresh_token"),
}
