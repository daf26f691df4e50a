/*
 * Signs a user in by handing off to an external app through a deep link and waiting for its reply.
 * It then exposes the result through both the plugin listener interface and NXPSignIn. login first
 * checks that some activity can handle each of two URIs, and shows a store popup if one cannot. It
 * then suspends in doNexonPlayLogin, which registers a local broadcast receiver and a process
 * lifecycle observer before it launches the view intent. A broadcast with a non-error bundle
 * yields success, while a failed launch, an error broadcast or a return to the foreground with no
 * reply within 500 ms yields UserCancel; signIn wraps login, and the other plugin calls answer at
 * once with fixed results.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 *
 * @suppress This is internal class
 * @hide
 * */
internal class NUINexonPlay(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {

    /**
     * Assigned on each doNexonPlayLogin call; unregisterReceiver removes it from the manager but
     * leaves the field set, so the next login replaces it.
     */
    private var lifecycleObserver: NXPProcessLifecycleObserver? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Timer started when the process resumes, which turns a return without a reply into a cancel;
     * onPause cancels it, so leaving the app again within 500 ms keeps the login waiting.
     */
    private var pendingCancelJob: Job? = null

    /**
     * Undoes both registrations made by doNexonPlayLogin, and runs from the also block after the
     * suspended call yields a value.
     */
    private fun unregisterReceiver(activity: Activity) {
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(it)
        }
        lifecycleObserver?.let {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(it)
        }
    }

    /**
     * Reads the nested "bundle" extra from the broadcast and returns null when the intent or extra
     * is missing or its "error" flag is true; the receiver maps null to UserCancel.
     */
    private fun getLoginResult(intent: Intent?): Bundle? {
        return intent?.getBundleExtra("bundle")?.let { bundle ->
            if (bundle.getBoolean("error")) null else bundle
        }
    }

    /**
     * Uses the valid session's nexonSn only when positive, so a missing session, null, zero or
     * negative value gives an empty string. For example, 12345 gives "12345" and 0 gives "", and
     * the query parameter is still appended but blank.
     */
    private fun findCurrentPlatformUserId(): String {
        return NXToySessionManager.getInstance().validSession?.nexonSn?.takeIf { it > 0 }?.toString() ?: ""
    }

    /**
     * Several paths can try to resume this continuation, and each one goes through safeResume. The
     * receiver and observer are registered before startActivity so a fast reply or resume is not
     * missed.
     */
    private suspend fun doNexonPlayLogin(activity: Activity) = suspendCancellableCoroutine<Pair<Int, Bundle>> { retValue ->
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                ToyLog.dd("onReceive Result by broadcast receiver when doNexonPlayLogin.")

                // A non-error bundle succeeds and passes that bundle on; anything else resumes
                // with UserCancel and an empty bundle.
                getLoginResult(intent)?.let {
                    retValue.safeResume(Pair(AuthErrorCode.Success.value, it))
                } ?: run {
                    retValue.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                }
            }
        }.also {
            // The filter action is this class's fully qualified name, so only local broadcasts
            // sent with that action reach the receiver.
            LocalBroadcastManager.getInstance(activity).registerReceiver(
                it,
                IntentFilter(NUINexonPlay::class.java.name)
            )
        }

        // Process-wide foreground changes are how a return from the external app is detected: the
        // process pauses when it leaves and resumes when it comes back.
        lifecycleObserver = object : NXPProcessLifecycleObserver {
            override fun onPause() {
                ToyLog.dd("onPause when doNexonPlayLogin.")
                // 딜레이된 작업 취소
                pendingCancelJob?.cancel()
                pendingCancelJob = null
            }

            override fun onResume() {
                ToyLog.dd("onResume when doNexonPlayLogin.")
                // 500ms 후에 취소 처리 (만약 정상 결과가 먼저 오면 캔슬됨)
                pendingCancelJob = MainScope().launch {
                    delay(500)
                    retValue.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                }
            }
        }.also {
            NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(it)
        }

        val nexonPlayLoginUri = createNexonPlayLoginUri()
        ToyLog.dd("NexonPlay Login Uri = $nexonPlayLoginUri")

        val intent = Intent(Intent.ACTION_VIEW, nexonPlayLoginUri)
        // A launch failure, such as no handler for the built URI, resumes with UserCancel at once
        // instead of waiting for a lifecycle event.
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            ToyLog.dd("NUINexonPlayLoginActivity startActivity() Fail, hashcode: ${this.hashCode()}, error: ${e.message}")
            retValue.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
        }
    }.also {
        // Runs after resumption, so the receiver and observer are removed whichever path ended the
        // wait.
        unregisterReceiver(activity)
    }

    /**
     * Each choice the user makes (confirm, cancel button or dialog cancel) calls the listener with
     * NoActionRequired, the shown message and no bundle.
     */
    private fun showMoveToMarketPopup(activity: Activity, @StringRes msg: Int, listener: NPAuthListener?) {
        val context = NUILocaleManager.localizedContext(applicationContext)
        val marketPopupMessage = context.getString(msg)

        NUIAlertDialog(activity).apply {
            setMessage(marketPopupMessage)
            setPositiveButton(context.getString(R.string.confirm)) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(NEXON_PLAY_MARKET_URL)
                    // The package restricts the intent to the store app; if it cannot start, the
                    // failure is only logged and the listener is still called.
                    setPackage("com.android.vending")
                }
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToyLog.d(Authentication.AUTHENTICATION, "Failed to start NexonPlay market page. error:$e")
                }
                listener?.onResult(AuthErrorCode.NoActionRequired.value, marketPopupMessage, null)
            }
            setNegativeButton(context.getString(R.string.npres_cancel)) {
                listener?.onResult(AuthErrorCode.NoActionRequired.value, marketPopupMessage, null)
            }
            setOnCancelListener {
                listener?.onResult(AuthErrorCode.NoActionRequired.value, marketPopupMessage, null)
            }
        }.show()
    }

    /**
     * Builds the login URI from the login base URI plus six query parameters. The callback scheme
     * is the app id, or the package name when the app id is empty, then a dot and the login host;
     * for package com.example.game it becomes com.example.game.nexonplaylogin.
     */
    private fun createNexonPlayLoginUri(): Uri {
        return NEXON_PLAY_LOGIN_URI.toUri().buildUpon().apply {
            appendQueryParameter(KEY_LANDING_URL, "appauth")
            appendQueryParameter(KEY_PLATFORM_USER_ID, findCurrentPlatformUserId())
            appendQueryParameter(KEY_CALLBACK_SCHEME, "${NXToyCommonPreferenceController.getInstance().appId.ifEmpty { applicationContext.packageName }}.$NEXON_PLAY_LOGIN_HOST")
            appendQueryParameter(KEY_GID, NXPApplicationConfigManager.getInstance().serviceId)
            appendQueryParameter(KEY_APP_NAME, NXApplicationUtil.getApplicationName(applicationContext))
            appendQueryParameter(KEY_APP_ICON_URL, NXPService.appAppAuthLoginIconUrl)
        }.build()
    }

    /**
     * Always true; no state is checked.
     */
    override fun isConnected(): Boolean = true

    override fun isConnect(applicationContext: Context, listener: NPAuthListener?) {
        listener?.apply {
            onResult(AuthErrorCode.Success.value, "", null)
        }
    }

    /**
     * Runs on the main scope so dialogs and startActivity happen on the main thread. The two
     * queries tell apart an app that is absent (base URI unresolved) from one that cannot do app
     * login (login URI unresolved); each case shows its own popup and returns without starting the
     * login.
     */
    override fun login(activity: Activity, listener: NPAuthListener?) {
        MainScope().launch {
            val nxPlayIntent = Intent(Intent.ACTION_VIEW, NEXON_PLAY_BASE_URI.toUri())
            if (activity.packageManager.queryIntentActivities(nxPlayIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                showMoveToMarketPopup(activity, R.string.npres_login_nexonplay_not_installed, listener)
                return@launch
            }

            val nxPlayLoginIntent = Intent(Intent.ACTION_VIEW, NEXON_PLAY_LOGIN_URI.toUri())
            if (activity.packageManager.queryIntentActivities(nxPlayLoginIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                showMoveToMarketPopup(activity, R.string.npres_login_nexonplay_incompatible_version, listener)
                return@launch
            }

            // Suspends until a broadcast, the resume timeout or a launch failure.
            val nexonPlayLoginResult = doNexonPlayLogin(activity)

            // On success, reply fields are copied under the plugin's keys, and missing fields are
            // left out. loginType arrives as a string and is parsed with toInt, so a non-numeric
            // value throws inside this coroutine.
            if (nexonPlayLoginResult.first == AuthErrorCode.Success.value) {
                val bundle = nexonPlayLoginResult.second
                listener?.apply {
                    val retValue = bundleOf().apply {
                        bundle.getString("requestId")?.let {
                            putString("KEY_ID", it)
                        }
                        bundle.getString("token")?.let {
                            putString("KEY_ACCESSTOKEN", it)
                        }
                        bundle.getString("loginType")?.let {
                            putInt(KEY_LOGIN_TYPE, it.toInt())
                        }
                        bundle.getString("email")?.let {
                            putString("KEY_EMAIL", it)
                        }
                    }
                    onResult(nexonPlayLoginResult.first, "", retValue)
                }
            } else {
                // Any non-success code, which doNexonPlayLogin only produces as UserCancel, is
                // reported with the localized cancel message and no bundle.
                listener?.apply {
                    onResult(
                        nexonPlayLoginResult.first,
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel),
                        null
                    )
                }
            }
        }
    }

    /**
     * Reports success without doing any work.
     */
    override fun logout(applicationContext: Context, listener: NPAuthListener?) {
        listener?.apply {
            onResult(AuthErrorCode.Success.value, "not supported", null)
        }
        // [참고] NexonPlay에 별도의 로그아웃 작업 불필요.
    }

    override fun getUserInfo(applicationContext: Context, listener: NPAuthListener?) {
        listener?.apply {
            onResult(AuthErrorCode.Success.value, "not supported", Bundle())
            // [참고] NexonPlay에는 프로파일 정보를 제공하지 않는다.
        }
    }

    /**
     * The token here is always empty; the login token reaches callers only through login's bundle.
     */
    override fun getAccessToken(applicationContext: Context, listener: NPAuthListener?) {
        listener?.apply {
            val result = Bundle().apply {
                putString("KEY_ACCESSTOKEN", "") // [참고] NexonPlay에서 제공하는 토큰은 별도로 사용하지 않는다.(빈문자열 반환)
            }
            onResult(AuthErrorCode.Success.value, "", result)
        }
    }

    /**
     * Unlike the other stubs, this reports the UNSUPPORTED code rather than success.
     */
    override fun getFriends(applicationContext: Context, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        listener?.apply {
            onResult(NXToyErrorCode.UNSUPPORTED.code, "not supported", false, null)
            // [참고] NexonPlay에는 친구정보를 제공하지 않는다.
        }
    }

    /**
     * Adapts login's callback to the NXPSignIn listener: a non-success code becomes an
     * NXPAuthError whose text and detail are both the message.
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity = activity) { code, message, bundle ->
            if (AuthErrorCode.Success.value != code) {
                return@login listener.onFailure(
                    NXPAuthError(
                        errorCode = code,
                        errorText = message,
                        errorDetail = message
                    )
                )
            }

            val id = bundle?.getString("KEY_ID") ?: ""
            val token = bundle?.getString("KEY_ACCESSTOKEN") ?: ""
            // On success the bundle is non-null, so a missing loginType makes getInt return 0; the
            // elvis default applies only to a null bundle.
            val memberType = bundle?.getInt(KEY_LOGIN_TYPE) ?: NXToyLoginType.LoginTypeNotLogined.value
            val email = bundle?.getString("KEY_EMAIL") ?: ""
            // The login type is fixed to this provider, while memberType from the reply selects
            // the proxied login type; the token is passed as a char array.
            val providerUidWithDeliverToken = NXPProviderAuthenticationInfo(
                loginType = NXToyLoginType.LoginTypeNexonPlay.value,
                id = id,
                passwordChars = token.toCharArray(),
                email = email
            )

            val proxyProviderInfo = NXPProxyProviderAuthenticationInfo(providerUidWithDeliverToken, NXToyLoginType.convertIntLoginTypeToEnumLoginType(memberType))

            // Logs the service id and member type as a JSON string before the listener gets the
            // result.
            val extra = NXPJsonUtil.toJsonString(
                mapOf(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    "memtype" to memberType.toString()
                )
            )
            NXPNXLog.sendNXLog("TOY_NXPlay_Login_NXPlay_AuthToken_Deliver", extra)
            listener.onSuccess(proxyProviderInfo)
        }
    }

    override fun getProviderCode(): Int = NXToyLoginType.LoginTypeNexonPlay.value

    override fun getServiceName(): String = SERVICE_NAME

    companion object {
        private const val SERVICE_NAME = "nexonplay"
        /**
         * Resolving this URI only shows that the app is installed; resolving the login URI below
         * shows that it supports app login.
         */
        private const val NEXON_PLAY_BASE_URI = "nexonplay://game"
        private const val NEXON_PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id=com.callalin.nxplay"

        private const val NEXON_PLAY_LOGIN_HOST = "nexonplaylogin"

        private const val KEY_LANDING_URL = "landingUrl"
        private const val KEY_PLATFORM_USER_ID = "platformUserID"
        private const val KEY_CALLBACK_SCHEME = "callbackScheme"
        private const val KEY_GID = "gid"
        private const val KEY_APP_NAME = "appName"
        private const val KEY_APP_ICON_URL = "appIconUrl"
        private const val KEY_LOGIN_TYPE = "loginType"
        private const val NEXON_PLAY_LOGIN_URI = "nxappauth://game"
    }
}
