package com.navercorp.nid.oauth

/** Stand-in (Naver login SDK, see NaverIdLoginSDK): the result of a sign-in or a call. */
interface OAuthLoginCallback {
    fun onSuccess()
    fun onFailure(httpStatus: Int, message: String)
    fun onError(errorCode: Int, message: String)
}
