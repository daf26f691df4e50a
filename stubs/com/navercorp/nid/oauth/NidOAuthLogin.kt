package com.navercorp.nid.oauth

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse

/** Stand-in (Naver login SDK, see NaverIdLoginSDK): the signed-in account's profile and the token refresh. */
class NidOAuthLogin {
    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        val id = NaverIdLoginSDK.accountId()
        if (NaverIdLoginSDK.getAccessToken() == null || id == null) {
            NaverIdLoginSDK.fail(NidOAuthErrorCode.NONE, "no access token")
            return callback.onFailure(401, "no access token")
        }
        callback.onSuccess(NidProfileResponse(NidProfileResponse.Profile(id, NaverIdLoginSDK.account)))
    }

    /** A new access token for the refresh token of the sign-in; false when there is none. */
    suspend fun refreshToken(): Boolean {
        if (NaverIdLoginSDK.refreshToken == null) {
            NaverIdLoginSDK.fail(NidOAuthErrorCode.NO_REFRESH_TOKEN, "no refresh token")
            return false
        }
        NaverIdLoginSDK.issueAccessToken()
        return true
    }
}
