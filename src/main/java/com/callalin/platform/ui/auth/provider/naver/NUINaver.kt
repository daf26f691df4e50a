/*
 * Adapts the Naver ID login SDK to the app's auth plugin, sign-in and OAuth interfaces. The
 * constructor checks the client settings and initializes the SDK, so every other method runs
 * against an initialized SDK. The methods keep no fields of their own and read the token,
 * connection state and last error from the SDK. login runs SDK authentication, then fetches the
 * profile through getUserInfo and posts one result to the main thread. signIn wraps login and
 * turns that result bundle into provider authentication info.
 */
package com.callalin.platform.ui.auth.provider.naver

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.auth.NXPOAuth
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

internal class NUINaver(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn,
    NXPOAuth {

    init {
        val manager = NXPApplicationConfigManager.getInstance()
        // If any of the three values is empty, construction fails with a plain Exception before
        // the SDK is touched.
        if (manager.naverOAuthClientId.isEmpty() || manager.naverOAuthClientSecret.isEmpty() ||
            manager.naverOAuthClientName.isEmpty()) {
            throw Exception("Naver OAuth Client ID, Client Secret, Client Name must be set in AndroidManifest.xml")
        }
        // Set before initialize, so the option is already in place for the first authenticate
        // call.
        NaverIdLoginSDK.setShowMarketLink(false)
        NaverIdLoginSDK.initialize(applicationContext,
            manager.naverOAuthClientId,
            manager.naverOAuthClientSecret,
            manager.naverOAuthClientName)
        // Only the client ID and name are logged; the secret is left out.
        ToyLog.it(Authentication.AUTHENTICATION,
            NXPIntegrationTestCode.ActivateNaverLogin,
            "NXPNaver(), clientID:${manager.naverOAuthClientId}, clientName:${manager.naverOAuthClientName}")
    }

    /**
     * Replies SUCCESS with the SDK's current token under KEY_ACCESSTOKEN. The "Bearer " literal is
     * the same text as BEARER_AUTHENTICATION_PREFIX, so a token "abc" becomes "Bearer abc".
     */
    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        val tokenString = NaverIdLoginSDK.getAccessToken()
        tokenString?.let {
            listener?.let { reply ->
                val resultCode = NXToyErrorCode.SUCCESS.code
                val responseBundle = Bundle()
                responseBundle.putString("KEY_ACCESSTOKEN", "Bearer $tokenString")
                reply.onResult(resultCode, "", responseBundle)
                // Without this return, the failure reply below would also reach a listener that
                // was just given success.
                return@getAccessToken
            }
        }
        // Reached when the SDK has no token, or when the listener is null, in which case the safe
        // call does nothing.
        listener?.onResult(NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.code, null, null)
    }

    override fun getFriends(
        applicationContext: Context?,
        nextPage: Boolean,
        listener: NPAuthFriendsListener?,
    ) {
        // Friends are never fetched; the listener always gets UNSUPPORTED with no next page and no
        // data.
        listener?.onResult(NXToyErrorCode.UNSUPPORTED.code, "not supported", false, null)
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNaver.value
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        // Skips the profile request when the SDK state is not OK and reports the token as expired
        // instead.
        if (isConnected().not()) {
            listener?.onResult(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code, "", null)
            return
        }
        val naverOAuthLogin = NidOAuthLogin()
        naverOAuthLogin.callProfileApi(object : NidProfileCallback<NidProfileResponse> {
            override fun onSuccess(result: NidProfileResponse) {
                ToyLog.dd("NaverIdLoginSDK callProfileApi onSuccess result:$result")
                listener?.let { reply ->
                    val resultCode = NXToyErrorCode.SUCCESS.code
                    val responseBundle = Bundle()
                    responseBundle.putString("KEY_ACCESSTOKEN",
                        "$BEARER_AUTHENTICATION_PREFIX${NaverIdLoginSDK.getAccessToken().orEmpty()}")
                    // A missing profile gives empty strings rather than absent keys, so callers
                    // reading KEY_ID may get "".
                    responseBundle.putString("KEY_ID", result.profile?.id ?: "")
                    responseBundle.putString("KEY_EMAIL", result.profile?.email ?: "")
                    reply.onResult(resultCode, "", responseBundle)
                }
            }

            override fun onError(errorCode: Int, message: String) {
                // Sends both profile error paths through the same handler, so callers see a single
                // kind of failure.
                onFailure(errorCode, message)
            }

            override fun onFailure(httpStatus: Int, message: String) {
                // The detail comes from the SDK's last error, not from the callback arguments, and
                // is joined as "<code> <description>". The result code is TOKEN_EXPIRED whatever
                // the cause.
                val errorCode = NaverIdLoginSDK.getLastErrorCode().code
                val errorDescription = NaverIdLoginSDK.getLastErrorDescription()
                listener?.onResult(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    "$errorCode $errorDescription",
                    null)
            }
        })
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        // Callback form of the same check that isConnected makes.
        if (NaverIdLoginSDK.getState() == NidOAuthLoginState.OK) {
            listener?.onResult(NXToyErrorCode.SUCCESS.code, null, null)
        } else {
            listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, null, null)
        }
    }

    override fun isConnected(): Boolean {
        val state = NaverIdLoginSDK.getState()
        return state == NidOAuthLoginState.OK
    }

    override fun login(activity: Activity, listener: NPAuthListener?) {
        val oauthLoginCallback = object : OAuthLoginCallback {
            override fun onSuccess() {
                ToyLog.dd("NaverIdLoginSDK authenticate onSuccess")
                // Authentication alone is not enough: a failed profile fetch turns the login into
                // LOGIN_FAILED. Its code and detail go only to the log.
                getUserInfo(activity) { resultCode, errorDetail, responseData ->
                    if (NXToyErrorCode.SUCCESS.code != resultCode) {
                        ToyLog.e(Authentication.AUTHENTICATION, "Naver getUserInfo failed when login. resultCode: $resultCode, errorDetail: $errorDetail")
                        dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code)
                    } else {
                        dispatchResult(NXToyErrorCode.SUCCESS.code, responseData = responseData)
                    }
                }
            }

            override fun onFailure(httpStatus: Int, message: String) {
                handleErrorResult()
            }

            override fun onError(errorCode: Int, message: String) {
                handleErrorResult()
            }

            fun handleErrorResult() {
                val errorCode = NaverIdLoginSDK.getLastErrorCode().code
                val errorDescription = NaverIdLoginSDK.getLastErrorDescription()
                ToyLog.dd("NaverIdLoginSDK authenticate onFailure errorCode:$errorCode, errorDesc:$errorDescription")
                val errorDetail = "naver errcode: $errorCode, errdesc: $errorDescription"
                // Both user cancel and access denied count as a user cancel. A single-task
                // activity error maps to FORCE_DESTROYED, and every other code to LOGIN_FAILED,
                // each with detail such as "naver errcode: X, errdesc: Y".
                if (errorCode in listOf(NidOAuthErrorCode.CLIENT_USER_CANCEL.code,
                        NidOAuthErrorCode.SERVER_ERROR_ACCESS_DENIED.code)
                ) {
                    dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.code,
                        errorDetail = errorDetail)
                } else if (errorCode == NidOAuthErrorCode.ACTIVITY_IS_SINGLE_TASK.code) {
                    dispatchResult(NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.code,
                        errorDetail = errorDetail)
                } else {
                    dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code,
                        errorDetail = errorDetail)
                }
            }

            // Delivers the result to the listener on the main thread
            fun dispatchResult(
                resultCode: Int,
                errorDetail: String = "",
                responseData: Bundle? = null,
            ) {
                // Each call builds a new scope and launches into it, so the listener runs after
                // dispatchResult returns, even on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onResult(resultCode, errorDetail, responseData)
                }
            }
        }
        // The SDK drives the flow from here and calls back into the handlers built above.
        NaverIdLoginSDK.authenticate(activity, oauthLoginCallback)
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        // Success is reported as soon as the SDK logout call returns, with no check of its
        // outcome.
        NaverIdLoginSDK.logout()
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun refreshAccessToken(applicationContext: Context, callback: NXPOAuth.RefreshAccessTokenCallback) {
        // The refresh runs inside a coroutine on the main dispatcher, so the callback is invoked
        // there. Both failure branches send the error code object's string form, not the numeric
        // code used elsewhere.
        CoroutineScope(Dispatchers.Main).launch {
            val nidOAuthLogin = NidOAuthLogin()
            val isSuccess = nidOAuthLogin.refreshToken()
            if (isSuccess.not()) {
                callback.onFailure(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    NaverIdLoginSDK.getLastErrorCode().toString(),
                    NaverIdLoginSDK.getLastErrorDescription())
                return@launch
            }
            val tokenString = NaverIdLoginSDK.getAccessToken()
            ToyLog.dd("NaverIdLoginSDK refreshAccessToken hasAccessToken:${!tokenString.isNullOrEmpty()}")
            // True only when the token is neither null nor empty, so an empty token is reported as
            // a failure.
            if (tokenString.isNullOrEmpty()?.not() == true) {
                callback.onSuccess("$BEARER_AUTHENTICATION_PREFIX$tokenString")
            } else {
                callback.onFailure(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    NaverIdLoginSDK.getLastErrorCode().toString(),
                    NaverIdLoginSDK.getLastErrorDescription())
            }
        }
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { resultCode, errorDetail, responseData ->
            if (NXToyErrorCode.SUCCESS.code != resultCode) {
                // The same detail string fills both message fields of the error.
                listener.onFailure(NXPAuthError(resultCode, errorDetail, errorDetail))
                return@login
            }
            // This can be empty if the profile had no id, because getUserInfo stores "" in that
            // case.
            val id = responseData?.getString("KEY_ID")
            val userId = id
            val userPw = "pw"
            // The default gives "" when the key is missing; the whole value is null only when the
            // bundle itself is null.
            val accessToken = responseData?.getString("KEY_ACCESSTOKEN", "")
            val email = responseData?.getString("KEY_EMAIL")
            // The email is masked before it is logged.
            ToyLog.d(Authentication.AUTHENTICATION, "naver id:$userId , pw:$userPw, email:${NXStringUtil.getMaskedEmail(email)}")
            val authenticationInfo = NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeNaver.value,
                userId,
                accessToken?.toCharArray(),
                email
            )
            listener.onSuccess(authenticationInfo)
        }
    }

    companion object {
        /**
         * Returned by getServiceName.
         */
        private const val SERVICE_NAME = "naver"
        /**
         * Includes the trailing space, so a token "abc" becomes "Bearer abc".
         */
        private const val BEARER_AUTHENTICATION_PREFIX = "Bearer "
    }
}
