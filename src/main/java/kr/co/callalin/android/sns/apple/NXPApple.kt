package kr.co.callalin.android.sns.apple

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * The Apple provider (NXPProviderManager): signs in with Sign in with Apple on its web page
 * (NXPAppleWebOAuth) and hands the Apple user and its id token to the platform.
 */
class NXPApple(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {
    private val oauth = NXPAppleWebOAuth(applicationContext)

    override fun getServiceName() = "apple"

    override fun getProviderCode() = NXToyLoginType.LoginTypeApple.value

    override fun isConnected() = oauth.isConnected

    override fun login(activity: Activity, listener: NPAuthListener) = oauth.signIn(activity, object : NXPAppleOAuthInterface.SignInCallback {
        override fun onSignIn(result: Bundle) = listener.onResult(NXToyErrorCode.SUCCESS.code, "", result)

        override fun onFailed(errorCode: Int, errorMessage: String) = listener.onResult(errorCode, errorMessage, null)
    })

    override fun logout(context: Context?, listener: NPAuthListener?) {
        oauth.signOut()
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun isConnect(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun getUserInfo(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle().apply {
            putString(NXPAppleWebOAuth.KEY_USERID, oauth.userId)
            putString(NXPAppleWebOAuth.KEY_ID_EMAIL, oauth.email)
        })
    }

    override fun getAccessToken(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle().apply { putString("KEY_ACCESSTOKEN", oauth.accessToken) })
    }

    override fun getFriends(context: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(NXToyErrorCode.UNSUPPORTED.code, "not supported", false, null)
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) = login(activity) { code, text, result ->
        if (code != NXToyErrorCode.SUCCESS.code) return@login listener.onFailure(NXPAuthError(code, text, text))
        listener.onSuccess(NXPProviderAuthenticationInfo(
            NXToyLoginType.LoginTypeApple.value,
            result.getString(NXPAppleWebOAuth.KEY_USERID),
            result.getString(NXPAppleWebOAuth.KEY_ID_TOKEN)?.toCharArray(),
            result.getString(NXPAppleWebOAuth.KEY_ID_EMAIL),
            refreshToken = result.getString(NXPAppleWebOAuth.KEY_ID_REFRESH_TOKEN)
        ))
    }
}
