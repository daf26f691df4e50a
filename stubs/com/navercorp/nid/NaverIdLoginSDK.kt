package com.navercorp.nid

import android.app.Activity
import android.content.Context
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import java.security.MessageDigest
import java.util.UUID

/**
 * Stand-in for the Naver login SDK (com.navercorp.nid, served by no registry; Naver's sign-in is a
 * service and is not rebuilt), with the members NUINaver calls. Its sign-in screen is played by
 * what the run sets: [signInAs], the Naver account the user signs in with there, or null when the
 * user cancels. A sign-in gives the account an access and a refresh token, kept in memory until
 * logout; the last failure is kept as the SDK keeps it (getLastErrorCode / Description).
 */
object NaverIdLoginSDK {
    /** The Naver account (its e-mail address) the user signs in with on Naver's screen; null: the user cancels. */
    @JvmStatic var signInAs: String? = null

    internal var account: String? = null
    private var accessToken: String? = null
    internal var refreshToken: String? = null
    private var lastErrorCode = NidOAuthErrorCode.NONE
    private var lastErrorDescription: String? = null

    fun setShowMarketLink(show: Boolean) {}

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {}

    fun authenticate(activity: Activity, callback: OAuthLoginCallback) {
        val name = signInAs
        if (name == null) {
            fail(NidOAuthErrorCode.CLIENT_USER_CANCEL, "The user cancelled the sign-in.")
            return callback.onFailure(0, "user_cancel")
        }
        account = name
        refreshToken = UUID.randomUUID().toString()
        issueAccessToken()
        callback.onSuccess()
    }

    internal fun issueAccessToken() {
        accessToken = UUID.randomUUID().toString().replace("-", "")
        lastErrorCode = NidOAuthErrorCode.NONE
        lastErrorDescription = null
    }

    internal fun fail(code: NidOAuthErrorCode, description: String) {
        lastErrorCode = code
        lastErrorDescription = description
    }

    /** The Naver id of the signed-in account: the same for the same account. */
    internal fun accountId(): String? = account?.let { name ->
        MessageDigest.getInstance("SHA-256").digest(name.lowercase().toByteArray()).take(16).joinToString("") { "%02x".format(it) }
    }

    fun getAccessToken(): String? = accessToken

    fun getState(): NidOAuthLoginState = if (accessToken == null) NidOAuthLoginState.NEED_LOGIN else NidOAuthLoginState.OK

    fun getLastErrorCode(): NidOAuthErrorCode = lastErrorCode

    fun getLastErrorDescription(): String? = lastErrorDescription

    fun logout() {
        account = null
        accessToken = null
        refreshToken = null
    }
}
