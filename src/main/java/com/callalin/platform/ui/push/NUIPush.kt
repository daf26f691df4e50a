/*
 * Keeps one shared push coordinator that turns launch intents into TOY_PushLog records, registers
 * the push token, and forwards policy and settings calls to a factory-built setting, service or
 * menu. The instance is built lazily under a lock, and its init adds a lifecycle callback. When
 * the launcher activity or the named game activity starts, that callback passes the activity's
 * intent to onNewIntent. onNewIntent logs each push extra it finds and removes it, then hands
 * click payloads to the service. addSessionObserver re-registers the stored token on session
 * changes, and the finalizer removes both listeners, deletes the instance id and drops the
 * instance.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * The constructor is private, so the companion's instance getter is the only way to get an object,
 * and each new object registers its lifecycle callback in init.
 */
@Keep
class NUIPush private constructor() {

    companion object {

        /**
         * Volatile lets the unlocked first read in the instance getter see an object set by
         * another thread, and the synchronized double check means only one NUIPush is built while
         * the cache stays set.
         */
        @Volatile
        private var cachedInstance: NUIPush? = null

        /**
         * Undoes the current instance's setup by unregistering the session observer and the
         * lifecycle callback, then deletes the instance id and clears the cache. The next instance
         * access then builds a fresh object, which registers its callback again.
         */
        private fun onFinalize() {
            cachedInstance?.sessionObserver?.let {
                NXToySessionManager.getInstance()
                    .removeToySessionObserver(it)
            }

            cachedInstance?.lifecycleCallback?.let {
                NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(it)
            }

            NUIFcmUtil.deleteInstanceId(false)
            cachedInstance = null
        }

        /**
         * Once this runs, the stored pushToken and the observer flag are gone with the dropped
         * instance, so addSessionObserver must be called again on the new one.
         */
        val finalizer: NXPFinalizer = NXPFinalizer {
            onFinalize()
        }

        val instance: NUIPush
            get() {
                return cachedInstance ?: synchronized(this) {
                    cachedInstance ?: NUIPush().also {
                        cachedInstance = it
                    }
                }
            }
    }

    private var sessionObserver: NXPToySessionObserver? = null
    /**
     * Holds the last non-empty token given to registerPush and starts empty. Until the first
     * registration, setPolicy sends an empty token and observer callbacks stop at registerPush's
     * empty-token check.
     */
    private var pushToken: String = ""

    /**
     * Starts of other activities are ignored. For the launcher or game activity, its current
     * intent goes to onNewIntent, which strips the push extras it uses, so restarting the same
     * activity does not resend those logs.
     */
    private val lifecycleCallback: Application.ActivityLifecycleCallbacks = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityStarted(activity: Activity) {
            ToyLog.d(Push.PUSH, "onActivityStarted activity:$activity")
            val launcherActivityName = NXActivityUtil.getLauncherActivityName(activity.applicationContext)
            val activityName = activity.javaClass.name
            if (activityName != launcherActivityName && activityName != "com.epicgames.ue4.GameActivity") {
                //무시해야함
                ToyLog.d(Push.PUSH, "activity Name:$activityName  launcherActivityName:$launcherActivityName")
                return
            }
            val data = activity.intent
            onNewIntent(activity.applicationContext, data)
        }
    }

    /**
     * Runs once per instance, and onFinalize removes this same callback object before the instance
     * is dropped.
     */
    init {
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * Each call builds a new NUIPushFactoryV2, so no setting, service or menu object is kept
     * between public calls.
     */
    private fun createPushFactory(): NUIPushFactory {
        return NUIPushFactoryV2()
    }

    /**
     * Logs a launch from a deep link. The full URI is always sent, and pushid, pushsourcetype and
     * localpushflag are added only when the URI has a non-empty pushId query parameter.
     */
    private fun sendAppLaunchByDeepLinkLog(uri: Uri) {
        val logInfo = HashMap<String, Any?>()
        logInfo["pushlogtype"] = "2"
        logInfo["ostype"] = "1"
        logInfo["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        logInfo["url"] = uri.toString()

        try {
            val pushId = uri.getQueryParameter("pushId")
            if (pushId.isNullOrEmpty() == false) {
                logInfo["pushid"] = pushId
                logInfo["pushsourcetype"] = "toy"
                logInfo["localpushflag"] = "0"
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }
        // If serialization returns null, an empty JSON object is sent, so the log call is never
        // skipped.
        val json = NXPJsonUtil.toJsonString(logInfo) ?: "{}"
        NXPNXLog.sendNXLog("TOY_PushLog", json)
    }

    /**
     * Builds the launch log for a tapped notification. Optional fields are added only when they
     * are non-null and non-empty, so missing values leave out the key instead of sending an empty
     * string.
     */
    private fun sendAppLaunchByPushLog(message: NUINotificationMessage) {
        val logInfo = HashMap<String, Any?>()

        logInfo.apply {
            put("pushlogtype", "2")
            put("ostype", "1")
            put("toyserviceid", NXPApplicationConfigManager.getInstance().serviceId)

            if(message.pushId.isNullOrEmpty().not()) {
                put("pushid", message.pushId)
            }
            if(message.metaString.isNullOrEmpty().not()) {
                put("meta", message.metaString)
            }

            if(message.isLocalPush.not()) {
                // Set only for remote pushes. If styleInfo or its type is null, the nullable
                // toString() yields the text "null".
                put("contenttype", message.styleInfo?.styleType?.type.toString())
            }

            if (message.body.isNullOrEmpty().not()) {
                put("body", message.body)
            }
            if (message.subject.isNullOrEmpty().not()) {
                put("subject", message.subject)
            }

            if (message.bigContentText.isNullOrEmpty().not()) {
                put("bigcontenttext", message.bigContentText)
            }

            if (message.bigContentTitle.isNullOrEmpty().not()) {
                put("bigcontenttitle", message.bigContentTitle)
            }

            if (message.url.isNullOrEmpty().not()) {
                put("contenturl", message.url)
            }

            if (message.sound.isNullOrEmpty().not()) {
                put("push_sound", message.sound)
            }

            if (message.iconUrl.isNullOrEmpty().not()) {
                put("iconurl", message.iconUrl)
            }

            if (message.console.isNullOrEmpty().not()) {
                put("console", message.console)
            }

            message.bigPictureImageInfo?.let {
                if (it.imgUrl.isNotEmpty()) {
                    put("thumbnail", it.imgUrl)
                }
            }

            val abGroup = message.abGroup
            // abgroup is sent as an Int, through toInt(), only when isDigitsOnly accepts the
            // string. A null group is left out.
            if (abGroup != null && abGroup.isDigitsOnly()) {
                put("abgroup", abGroup.toInt())
            }

            if (message.pushSourceType.isNullOrEmpty().not()) {
                put("pushsourcetype", message.pushSourceType)
            }

            // Always present, "1" for a local push and "0" otherwise.
            put("localpushflag", if (message.isLocalPush) "1" else "0")
        }

        val json = NXPJsonUtil.toJsonString(logInfo) ?: "{}"
        NXPNXLog.sendNXLog("TOY_PushLog", json)
    }

    /**
     * Copies every key of the local-push click bundle into the log, then overwrites pushlogtype,
     * ostype, toyserviceid and localpushflag, so bundle values under those four keys never reach
     * the log.
     */
    private fun sendAppLaunchByNxpatcherPushLog(bundle: Bundle) {
        val logInfo = HashMap<String, Any?>()

        bundle.keySet().forEach { key ->
            logInfo[key] = bundle[key]
        }

        logInfo.apply {
            put("pushlogtype", "2")
            put("ostype", "1")
            put("toyserviceid", NXPApplicationConfigManager.getInstance().serviceId)
            put("localpushflag", "1")
        }

        val json = NXPJsonUtil.toJsonString(logInfo) ?: "{}"
        NXPNXLog.sendNXLog("TOY_PushLog", json)
    }

    /**
     * Adds at most one observer per instance. The observer keeps the context from the first call
     * and re-sends the stored pushToken with no listener.
     */
    fun addSessionObserver(context: Context) {
        if (sessionObserver != null)
            return

        val observer = object : NXPToySessionObserver {
            override fun onUpdate(session: NXToySession) {
                registerPush(context, pushToken, null)
            }

            override fun onChange(session: NXToySession?) {
                // Re-registers only when a session exists and its type is not the not-logged-in
                // type, so a logout does not trigger registration.
                if (session != null && session.type != NXToyLoginType.LoginTypeNotLogined.value) {
                    registerPush(context, pushToken, null)
                }
            }
        }

        NXToySessionManager.getInstance().addToySessionObserver(observer)
        sessionObserver = observer
    }

    fun getPolicy(context: Context, listener: ((NUIError?, NUIPushPolicies?) -> Unit)?) {
        createPushFactory().createSetting().getPolicy(context, listener)
    }

    /**
     * Each push extra is removed after it is read, so a later call with the same Intent skips logs
     * already sent. intent.data is left in place and is logged again on each call that sees it.
     */
    fun onNewIntent(context: Context, intent: Intent?) {
        ToyLog.d(Push.PUSH, "NUIPush.onNewIntent")

        if (intent == null) {
            ToyLog.d(Push.PUSH, "intent extra is null")
            return
        }

        intent.getBundleExtra("nxpatcher_local_push_click_event_extra")?.let {
            sendAppLaunchByNxpatcherPushLog(it)
        }
        intent.removeExtra("nxpatcher_local_push_click_event_extra")

        if(intent.hasExtra("toy_notification_bundle_extra")) {
            try {
                // The extras are unparceled with this module's class loader so
                // NUINotificationMessage can be rebuilt. Any failure is only logged, and the extra
                // is still removed below.
                intent.setExtrasClassLoader(NUINotificationMessage::class.java.classLoader)
                intent.getBundleExtra("toy_notification_bundle_extra")?.getParcelable<NUINotificationMessage>("NOTIFICATION_MESSAGE")?.let {
                    sendAppLaunchByPushLog(it)
                }
            } catch (ex: Exception) {
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${ex.message}")
            }

            intent.removeExtra("toy_notification_bundle_extra")
        }

        intent.data?.let {
            sendAppLaunchByDeepLinkLog(it)
        }

        val bundle = intent.getBundleExtra("toy_push_click_event_extra")
        // The click payload is read before the extra is removed.
        intent.removeExtra("toy_push_click_event_extra")
        // Only a click payload triggers handling. Invalid group notifications are cancelled first,
        // then a new service handles the click bundle.
        if (bundle != null) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            NUINotificationManager.cancelInvalidGroupNotification(context, notificationManager)

            val service = createPushFactory().createService()
            ToyLog.d(Push.PUSH, "push click event handled")
            service.handlePushClickEvent(context, bundle)
        } else {
            ToyLog.d(Push.PUSH, "skipped the onActivityStarted event.")
        }
    }

    /**
     * Callers must pass a non-null message, or the !! throws a NullPointerException.
     */
    fun onPushReceive(context: Context, message: NUINotificationMessage?, activityDetectionInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()) {
        createPushFactory().createService().handlePushReceiveEvent(context, message!!, activityDetectionInfo)
    }

    /**
     * A null or empty token ends the call with NUIError(0, "") and leaves the stored token
     * unchanged. Otherwise the token is stored on the cached instance for session updates and
     * setPolicy. The listener then gets NUIError(0, "") directly when hasCache returns true for
     * this token and nptoken, or gets the service's registration result.
     */
    fun registerPush(context: Context, pushToken : String?, npListener : ((NUIError) -> Unit)?) {

        if (pushToken.isNullOrEmpty()) {
            ToyLog.e(Push.PUSH, "RegisterPush was failed. token is empty")
            npListener?.invoke(NUIError(0, ""))
            return
        }

        val npToken = NXToySessionManager.getInstance().session.nptoken
        cachedInstance?.pushToken = pushToken

        val service = createPushFactory().createService()
        if(service.hasCache(context, pushToken, npToken)) {
            npListener?.invoke(NUIError(0, ""))
        } else {
            service.registerPush(context, pushToken, npToken) {
                npListener?.invoke(it)
            }
        }
    }

    /**
     * Uses the token last stored by registerPush, which is empty before the first accepted call.
     */
    fun setPolicy(context: Context, policies : NUIPushPolicies, listener : ((NUIError) -> Unit)?) {
        createPushFactory().createSetting().setPolicy(context, policies, pushToken, listener)
    }

    fun showPushSettingDialog(
        activity: Activity,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError) -> Unit)?
    ) {
        // The menu and the setting object it is given both come from the same factory.
        val factory = createPushFactory()
        factory.createSetting().let {
            factory.createMenu().showMenu(activity, it, policyDelegate, termsManagerDelegate, currentAuthenticationEnvironment, option, listener)
        }
    }
}
