/*
 * Shows a web dialog with the InSign turnstile page and turns the page's reports into at most one
 * success or failure callback per run. showTurnstileDialog stores the callbacks, whose presence
 * marks a run in progress, then builds the page URL, clears session cookies before showing the
 * dialog, and schedules a 15-second timeout. The timeout works through a queue that starts with
 * one cancel task. When the page reports "initialized", that task is polled away, so the delayed
 * poll finds nothing. Both dispatch methods dismiss the dialog and clear both callbacks before
 * invoking one, so any later report, close or timeout invokes nothing.
 */
package com.callalin.platform.ui.auth.turnstile

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import java.util.LinkedList
import java.util.Queue

internal class NUITurnstile {
    /**
     * Set in showTurnstileDialog before the page is shown, and used only to load localized error
     * messages; reading it before that call throws.
     */
    private lateinit var localizedContext: Context

    /**
     * A non-null success or failure callback means a run is in progress, as checked by
     * isTurnstileRunning.
     */
    private var successCallback: SuccessCallback? = null
    private var failureCallback: FailureCallback? = null
    /**
     * Kept so that every dispatch path can dismiss the dialog, whichever event ends the run.
     */
    private var dialog: NUITurnstileDialog? = null

    /**
     * Holds the pending timeout as its only entry. Whichever poll comes first, the initialized
     * report or the delayed one, consumes it, so cancelTurnstile runs at most once.
     */
    private val taskQueue: Queue<() -> Unit> = LinkedList<() -> Unit>().apply {
        add {
            cancelTurnstile()
        }
    }

    interface SuccessCallback {
        fun onSuccess(cfToken: String)
    }

    interface FailureCallback {
        fun onFailure(errorCode: Int, errorMessage: String)
    }

    companion object {
        /**
         * The page reports to this scheme URL. Its query string carries success, initialized,
         * turnstile_token and the error fields.
         */
        private const val RESPONSE_SCHEME = "insign://security-check/turnstile"
    }

    /**
     * Returns without calling either callback if a run is already in progress.
     */
    fun showTurnstileDialog(activity: Activity, successCallback: SuccessCallback, failureCallback: FailureCallback) {
        if (isTurnstileRunning()) {
            return
        }

        localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        this.successCallback = successCallback
        this.failureCallback = failureCallback

        showPage(activity, createTurnstileURL())

        // After 15000 ms this runs the cancel task if it is still queued. If a result was already
        // dispatched, cancelTurnstile only dismisses the dialog, because failureCallback is null
        // by then.
        Handler(Looper.getMainLooper()).postDelayed({
            taskQueue.poll()?.invoke()
        }, 15000)
    }

    private fun isTurnstileRunning(): Boolean {
        return successCallback != null || failureCallback != null
    }

    private fun showPage(activity: Activity, turnstileUri: Uri) {
        val webInfo = NUIWebInfo(turnstileUri.toString())
        webInfo.addSchemeAction(RESPONSE_SCHEME, object : NUIWebSchemeActionListener {
            override fun actionPerformed(scheme: String, schemeData: String) {
                ToyLog.dd("Turnstile Page scheme: $scheme, data: $schemeData")

                // For example, "success=true&initialized=true" takes the initialized branch below,
                // and "success=false&error_code=..." takes the failure branch.
                val queryParams = NXPStringUtil.parseQueryString(schemeData)
                // 인증 실패 또는 사용자 캔슬
                if (queryParams["success"]?.toBoolean() != true) {
                    val errorCode = queryParams["error_code"]?.toInt()
                    val errorMessage = queryParams["error_name"]
                    val turnstileErrorCode = queryParams["turnstile_error_code"]
                    ToyLog.dd("Turnstile canceled. errorCode: $errorCode, errorMessage: $errorMessage")

                    // Only the user-cancel code maps to UserCancel; every other code, null
                    // included, is reported as a verification failure.
                    val (resultCode, resourceId) = when (errorCode) {
                        AuthErrorCode.InsignTurnstileUserCancel.value -> {
                            Pair(AuthErrorCode.UserCancel.value, R.string.npres_logincancel)
                        }

                        else -> {
                            ToyLog.e(
                                category = Authentication.AUTHENTICATION,
                                message = "Turnstile Verification Fail. errorCode: $errorCode, errorMessage: $errorMessage, turnstileErrorCode: $turnstileErrorCode"
                            )
                            Pair(
                                AuthErrorCode.InsignTurnstileVerificationFail.value,
                                R.string.npres_turnstile_verification_fail
                            )
                        }
                    }

                    dispatchFailureResult(
                        errorCode = resultCode,
                        errorMessage = localizedContext.getString(resourceId)
                    )
                    return
                }

                // 초기화되면 대기 중인 타임아웃 작업을 제거한다.
                queryParams["initialized"]?.toBoolean()?.let { initialized ->
                    if (initialized) {
                        ToyLog.dd("Turnstile initialized.")
                        taskQueue.poll()
                        return
                    }
                }

                // An empty token is treated like a missing one and falls through to the Unknown
                // failure.
                queryParams["turnstile_token"]?.let { cfToken ->
                    if (cfToken.isNotEmpty()) {
                        dispatchSuccessResult(cfToken = cfToken)
                        return
                    }
                }

                // Reached when success is true but the page sent neither initialized=true nor a
                // non-empty token.
                ToyLog.e(category = Authentication.AUTHENTICATION, message = "Failed to get cfToken")
                dispatchFailureResult(AuthErrorCode.Unknown.value, "Failed to get cfToken")
            }
        })

        val dialog = NUITurnstileDialog.newInstance(activity, webInfo)
        // Closing the dialog reports a user cancel, unless a result was already dispatched and the
        // callbacks are cleared.
        dialog.closeListener = { _, _ ->
            dispatchFailureResult(
                errorCode = AuthErrorCode.UserCancel.value,
                errorMessage = localizedContext.getString(R.string.npres_logincancel)
            )
        }
        this.dialog = dialog

        // The dialog is shown only once session cookies are removed, so the page loads without
        // cookies from an earlier session.
        CookieManager.getInstance().removeSessionCookies {
            this.dialog?.showDialog(activity, "NUITurnstileDialog")
        }
    }

    /**
     * Builds something like
     * <insign>/security-check/turnstile?gid=<serviceId>&type=ingame-mobile&country=<country>&locale=<code>&use_loading=false.
     */
    private fun createTurnstileURL(): Uri {
        val serviceId = NXPApplicationConfigManager.getInstance().getServiceId()
        val country = NXToyCommonPreferenceController.getInstance().getCountry()
        val languageCode = NUILocaleManager.locale.localeCode
        val insignUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)

        return Uri.parse(insignUrl)
            .buildUpon()
            .appendPath("security-check")
            .appendPath("turnstile")
            .appendQueryParameter("gid", serviceId)
            .appendQueryParameter("type", "ingame-mobile")
            .appendQueryParameter("country", country)
            .appendQueryParameter("locale", languageCode)
            .appendQueryParameter("use_loading", "false")
            .build()
    }

    /**
     * Invoked only through the timeout queue, when the page has not reported initialization within
     * 15 seconds.
     */
    private fun cancelTurnstile() {
        ToyLog.dd("Turnstile canceled by timeout.")

        val resultCode = AuthErrorCode.TurnstilePageTimeout.value
        val errorMessage = localizedContext.getString(R.string.npres_request_failed)
        dispatchFailureResult(resultCode, errorMessage)
    }

    /**
     * Clears both callbacks before invoking, so a re-entrant or later result cannot fire a second
     * callback.
     */
    private fun dispatchSuccessResult(cfToken: String) {
        dialog?.dismiss()
        successCallback?.let {
            successCallback = null
            failureCallback = null
            it.onSuccess(cfToken)
        }
    }

    /**
     * Follows the same order as dispatchSuccessResult. It dismisses the dialog even when the run
     * has already ended.
     */
    private fun dispatchFailureResult(errorCode: Int, errorMessage: String) {
        dialog?.dismiss()
        failureCallback?.let {
            successCallback = null
            failureCallback = null
            it.onFailure(errorCode, errorMessage)
        }
    }
}
