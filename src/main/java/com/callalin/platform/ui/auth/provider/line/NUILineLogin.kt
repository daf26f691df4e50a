/*
 * Adapts LINE login to the NPAuthPlugin and NXPSignIn interfaces. signIn wraps login, which runs
 * the web OAuth helper on the main coroutine scope and maps its numeric status to NXToyErrorCode
 * values. The success Bundle is then unpacked into an NXPProviderAuthenticationInfo. Most other
 * plugin methods do no work and report success at once, while friend lookup reports UNSUPPORTED.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

class NUILineLogin(context: Context) : NPAuthPlugin(context), NXPSignIn {
    /**
     * Reports success with an empty Bundle without fetching anything; the token itself reaches
     * callers only in the Bundle that login returns.
     */
    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun getFriends(
        applicationContext: Context?,
        nextPage: Boolean,
        listener: NPAuthFriendsListener?
    ) {
        listener?.onResult(NXToyErrorCode.UNSUPPORTED.code, "not supported", false, null)
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeLine.value
    }

    override fun getServiceName(): String {
        return "line"
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    /**
     * Returns true whether or not login has ever run.
     */
    override fun isConnected(): Boolean {
        return true
    }

    override fun login(activity: Activity, listener: NPAuthListener) {
        MainScope().launch {
            val result = NUILineWebOAuthHelper(providerCode).doLineLogin(activity)
            // The statuses 200, 400 and 0 are the result codes the custom-tab activity sets for a
            // good redirect, a failed or unparseable redirect, and a closed browser page.
            when (result.first) {
                200 -> {
                    // The cast assumes the helper returns a Bundle as the second element on
                    // success; that Bundle carries the KEY_ID and KEY_ACCESSTOKEN entries that
                    // signIn reads.
                    listener.onResult(NXToyErrorCode.SUCCESS.code,"line login success", result.second as Bundle)
                }
                400 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_FAILED.code, "line login failed", null)
                }
                0 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_USER_CANCELED.code, "line login cancelled", null)
                }
            }
        }
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, null, null)
    }

    override fun signIn(
        activity: Activity,
        listener: NXPProviderAuthenticationListener
    ) {
        // Any non-success code becomes an NXPAuthError with the login message in both text fields.
        // For example, a closed browser gives LINE_LOGIN_USER_CANCELED with "line login
        // cancelled".
        login(activity) { res_code, msg, bundle ->
            if(res_code != NXToyErrorCode.SUCCESS.code) {
                listener.onFailure(NXPAuthError(res_code, msg, msg))
            }else{
                // These keys match the ones NUILineWebOAuthDataHandler writes when the redirect
                // carries a token and a userId; the token is passed on as a CharArray.
                val id = bundle.getString("KEY_ID", "")
                val accessToken = bundle.getString("KEY_ACCESSTOKEN", "")
                listener.onSuccess(
                    NXPProviderAuthenticationInfo(
                        NXToyLoginType.LoginTypeLine.value,
                        id,
                        accessToken!!.toCharArray(),
                        null
                    )
                )
            }
        }
    }


}
