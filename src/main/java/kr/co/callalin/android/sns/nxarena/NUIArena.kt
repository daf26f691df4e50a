/*
 * Connects an email-and-password login dialog to the shared auth plugin and provider sign-in
 * interfaces. signIn calls login, which shows the dialog and passes its result code, message and
 * bundle back unchanged. When the result is a success, signIn turns the bundle's email and
 * password entries into a provider authentication record. The other plugin calls answer the
 * listener at once with fixed results: connection checks succeed with an empty bundle, logout
 * succeeds, friends are reported as unsupported, and the token bundle holds empty strings.
 */
package kr.co.callalin.android.sns.nxarena

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog

class NUIArena(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {

    companion object {

        /**
         * signIn reads the dialog's success bundle with these keys.
         */
        const val KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID"
        const val KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD"

        const val CODE_CLOSE_CLICK = 90203
        const val CODE_BACK_CLICK = 90204

        private const val SERVICE_NAME = "Arena"

    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNXArena.value
    }

    /**
     * This always returns false, while isConnect below always reports success.
     */
    override fun isConnected(): Boolean {
        return false
    }

    /**
     * The listener is called at once on the calling thread, and getUserInfo depends on that to
     * pass the same result on.
     */
    override fun isConnect(applicationContext: Context, listener: NPAuthListener?) {
        listener?.let {
            it.onResult(AuthErrorCode.Success.value, null, Bundle())
        }
    }

    override fun login(activity: Activity, listener: NPAuthListener?) {
        // Each call creates a new dialog. When listener is null, the dialog's result is dropped.
        val arenaLoginDialog = NXPArenaLoginDialog.newInstance(activity)
        arenaLoginDialog.setResultListener { code, message, data ->
            listener?.onResult(code, message, data)
        }

        arenaLoginDialog.showDialog(activity, "NXPArenaLoginDialog")
    }

    /**
     * User info is the same as the connection check: a Success code with an empty bundle.
     */
    override fun getUserInfo(applicationContext: Context, listener: NPAuthListener?) {
        isConnect(applicationContext) { code, message, data ->
            listener?.onResult(code, message, data)
        }
    }

    override fun logout(applicationContext: Context, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, null, null)
    }

    override fun getFriends(applicationContext: Context, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(NXToyErrorCode.UNSUPPORTED.code, null, false, null)
    }

    override fun getAccessToken(applicationContext: Context, listener: NPAuthListener?) {
        // Both token entries are present, but each holds an empty string.
        listener?.onResult(AuthErrorCode.Success.value, null, Bundle().apply {
            putString("KEY_ACCESSTOKEN", "")
            putString("KEY_SECRETTOKEN", "")
        })
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { code, message, bundle ->
            if (AuthErrorCode.Success.value != code) {
                // The message is passed as both text fields of the error.
                listener.onFailure(NXPAuthError(code, message, message))
                // This leaves only the lambda, so onSuccess never runs for a failed result.
                return@login
            }

            // If the bundle or a key is missing, the value becomes an empty string instead of
            // null.
            val email = bundle?.getString(KEY_EMAIL_ID_TO_PASS_BUNDLE) ?: ""
            val password = bundle?.getString(KEY_PASSWORD_TO_PASS_BUNDLE) ?: ""
            // id keeps the raw input, but email is filled only when it passes isValidEmail. For
            // example, input "abc" gives id "abc" and email "".
            val safeEmail = if (email.isValidEmail()) email else ""

            listener.onSuccess(
                NXPProviderAuthenticationInfo(
                    loginType = getProviderCode(),
                    id = email,
                    passwordChars = password.toCharArray(),
                    email = safeEmail
                )
            )
        }
    }
}
