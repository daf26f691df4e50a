package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import org.json.JSONObject

class NUIBeanfun(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {
    companion object {
        private const val SERVICE_NAME = "beanfun"
        /**
         * Request code shared by the callback registration and startActivityForResult; the
         * callback ignores results that carry any other code.
         */
        private const val REQ_BEANFUN_LOGIN = 48815
    }

    /**
     * The request data travels as one JSON string extra holding the package name, gamaId and game
     * name, and login passes the client id as gamaId.
     */
    private fun getBeanfunAppLoginIntent(packageName: String, gamaId: String, gameName: String) =
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("beanfunapp://gameLogin")
            putExtra("openid_request_data", JSONObject().apply {
                put("packageName", packageName)
                put("gamaId", gamaId)
                put("gameName", gameName)
            }.toString())
        }

    private fun startBeanfunLoginWithApp(activity: Activity, loginIntent: Intent, listener: NPAuthListener) {
        fun dispatchResult(result: Int, error: String) = listener.onResult(result, error, null)
        // The callback is registered before the activity starts, so the result already has a
        // handler when it arrives; each branch below ends in one listener call.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_BEANFUN_LOGIN) { requestCode, result, data ->
            if (requestCode != REQ_BEANFUN_LOGIN) return@registerActivityResultCallback

            // Any result other than RESULT_OK, including the user backing out, is reported as a
            // user cancel with the localized cancel message.
            if (result != Activity.RESULT_OK) {
                dispatchResult(AuthErrorCode.UserCancel.value, NXToyLocaleManager.getInstance(activity.applicationContext).getString(R.string.npres_logincancel))
                return@registerActivityResultCallback
            }

            val resultData = data?.getStringExtra("openid_result_data")
            // A missing Intent, or an absent or empty "openid_result_data" extra, counts as an
            // invalid response rather than a cancel.
            if (data == null || resultData.isNullOrEmpty()) {
                dispatchResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                return@registerActivityResultCallback
            }

            // JSON keys map through the SerializedName annotations on NUIBeanfunOpenIdResult; only
            // the access token is read, and the result code and error message are not used here.
            val result: NUIBeanfunOpenIdResult = NXJsonUtil.fromObject(resultData, NUIBeanfunOpenIdResult::class.java)!!

            val accessToken = result.accessToken
            // An empty token is rejected with the same invalid-response code, so on this path the
            // success Bundle never carries an empty token.
            if (accessToken.isEmpty()) {
                dispatchResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                return@registerActivityResultCallback
            }
            listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply { this.putString("KEY_ACCESSTOKEN", accessToken) })
        }
        activity.startActivityForResult(loginIntent, REQ_BEANFUN_LOGIN)
    }

    private fun startBeanfunLoginWithWebView(activity: Activity, listener: NPAuthListener) {
        // The web flow needs only the client id; the game name that login also checks is not sent
        // to the page.
        val beanfunClientId = NXPApplicationConfigManager.getInstance().beanfunClientId
        if (beanfunClientId.isEmpty()) {
            listener.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }

        // Example: with login URL U and client id C, the page loads U/Login?clientId=C with its
        // title bar hidden.
        val webInfo = NXPWebInfo("${NXPApplicationConfigManager.getInstance().beanfunLoginURL}/Login?clientId=$beanfunClientId").apply { setTitleBar(false) }
        val webDialog = NUIBeanfunLoginWebDialog.newInstance(activity, webInfo)
        // Failing and closing the dialog are both reported as a user cancel.
        val handleFailure: () -> Unit = {
            webDialog.dismiss()
            listener.onResult(AuthErrorCode.UserCancel.value, NXToyLocaleManager.getInstance(activity.applicationContext).getString(R.string.npres_logincancel), null)
        }
        webDialog.setFailListener(handleFailure)
        webDialog.setCloseListener(handleFailure)
        // The dialog is dismissed before the token is checked, so an empty token still closes the
        // page and is reported as an invalid response.
        webDialog.setSuccessListener { accessToken, _ ->
            webDialog.dismiss()

            if (accessToken.isEmpty()) {
                listener.onResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.", null)
                return@setSuccessListener
            }
            listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply { this.putString("KEY_ACCESSTOKEN", accessToken) })
        }
        // The listeners set above are the dialog's only way of reporting back to the caller.
        webDialog.showDialog(activity, "NUIBeanfunLoginWebDialog")
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null)
        }
    }

    /**
     * Always answers with an empty token string; a real token comes back only from login.
     */
    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", Bundle().apply {
                putString("KEY_ACCESSTOKEN", "")
            })
        }
    }

    /**
     * Sends the success code together with the text "not supported", so a caller that checks only
     * the code treats logout as done.
     */
    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "not supported", null)
        }
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", Bundle())
        }
    }

    /**
     * Friends are unsupported: the listener gets the UNSUPPORTED code, false and null.
     */
    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.UNSUPPORTED.code, "not supported", false, null)
        }
    }

    override fun login(activity: Activity, listener: NPAuthListener) {
        val appConfigManager = NXPApplicationConfigManager.getInstance()
        val packageName = activity.applicationContext.packageName
        val beanfunClientId = appConfigManager.beanfunClientId
        val beanfunGameName = appConfigManager.beanfunGameName

        // The app intent needs both values, so if either is empty login fails with the invalid
        // client id code before any flow starts.
        if (beanfunClientId.isEmpty() || beanfunGameName.isEmpty()) {
            listener.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }

        val loginIntent = getBeanfunAppLoginIntent(packageName!!, beanfunClientId, beanfunGameName)
        // resolveActivity returns null when no installed app handles the beanfunapp scheme, and
        // that null selects the web dialog.
        val resolveActivity = loginIntent.resolveActivity(activity.packageManager)

        resolveActivity?.run {
            startBeanfunLoginWithApp(activity, loginIntent, listener)
        } ?: run {
            startBeanfunLoginWithWebView(activity, listener)
        }
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeBeanfun.value
    }

    override fun isConnected() = false
    override fun getServiceName() = SERVICE_NAME

    /**
     * On failure, errorDetail fills both message fields of NXPAuthError. On success, the token is
     * copied into a char array and the other string fields of NXPProviderAuthenticationInfo are
     * left empty.
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { result, errorDetail, resultBundle ->
            if (NXToyErrorCode.SUCCESS.getCode() != result) {
                listener.onFailure(NXPAuthError(result, errorDetail, errorDetail))
                return@login
            }

            val accessToken = resultBundle?.getString("KEY_ACCESSTOKEN", "")
            listener.onSuccess(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeBeanfun.value,
                    "",
                    accessToken?.toCharArray(),
                    ""
                )
            )
        }
    }
}
