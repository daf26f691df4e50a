package com.navercorp.nid.oauth

/** Stand-in (Naver login SDK, see NaverIdLoginSDK): whether the SDK holds a token. */
enum class NidOAuthLoginState { NEED_LOGIN, OK }
