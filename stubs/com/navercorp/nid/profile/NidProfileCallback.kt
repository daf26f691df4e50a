package com.navercorp.nid.profile

/** Stand-in (Naver login SDK, see NaverIdLoginSDK): the result of a profile call. */
interface NidProfileCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(httpStatus: Int, message: String)
    fun onError(errorCode: Int, message: String)
}
