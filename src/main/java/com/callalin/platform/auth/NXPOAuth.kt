package com.callalin.platform.auth

import android.content.Context

/**
 * A provider whose access token expires and can be renewed without the user.
 */
interface NXPOAuth {
    fun refreshAccessToken(applicationContext: Context, callback: RefreshAccessTokenCallback)

    interface RefreshAccessTokenCallback {
        fun onSuccess(accessToken: String)
        fun onFailure(errorCode: Int, errorText: String, errorDetail: String?)
    }
}
