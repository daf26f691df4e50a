/*
 * Connects the app's process lifecycle and login session to a native livestream client, and passes
 * its events to registered listeners. initialize must run first: on an IO coroutine it sets useIM
 * from the usage data. Only when that is enabled does it register the observers and native
 * listeners, run configSetup, connect and attach an empty token. It then runs the callback on the
 * main thread. While useIM is false, every other entry point returns LS_FAIL or does nothing.
 * Native events become NPLivestreamEventResult objects and are delivered on the main dispatcher to
 * every listener in one of two keyed maps.
 */
package kr.co.callalin.npaccount.livestream

import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.inface.livestream.NXPLivestreamAndroid
import com.callalin.platform.inface.livestream.NXPUserPreference
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult

object NXPLivestream {

    /**
     * Native calls return these integer codes, and the public methods pass the native code through
     * unless they return LS_FAIL early.
     */
    private const val LS_SUCCESS = 1
    private const val LS_FAIL = 0

    private const val LS_AUTH_TYPE_NP_TOKEN = "np_token"

    /**
     * Changed only by initialize, and only when it gets non-null usage, so a null usage keeps the
     * previous value.
     */
    internal var useIM = false

    /**
     * These hold the token last confirmed by the auth callback, so that onUpdate can skip
     * attaching a token that is already in place; initialize resets both.
     */
    private var hasAuth = false
    private var authToken = ""

    /**
     * Each caller-chosen key holds one listener, and the linked maps deliver in insertion order;
     * replacing a listener under a key keeps that key's position.
     */
    private val eventListenerMap = linkedMapOf<String, NPLivestreamEventListener>()
    private val sdkTargetListenerMap = linkedMapOf<String, NPLivestreamEventListener>()

    internal val eventListener = NXPEventListener { eventName, body ->
        handleEvent(eventName, body)
    }

    internal val sdkTargetListener = NXPSdkTargetListener { sdkName, body ->
        handleSdkTargetEvent(sdkName, body)
    }

    /**
     * Disconnects when the process pauses while the client is active, and reconnects on resume
     * when IsActive reports 0.
     */
    internal val processLifecycleObserver = object : NXPProcessLifecycleObserver {
        override fun onPause() {

            ToyLog.dd("Livestream processLifecycleObserver : onPause")

            if (useIM) {
                if (NXPLivestreamAndroid.IsActive() == 1) {
                    disconnect()
                }
            }
        }

        override fun onResume() {

            ToyLog.dd("Livestream processLifecycleObserver : onResume")

            if (useIM) {
                if (NXPLivestreamAndroid.IsActive() == 0) {
                    connect()
                }
            }
        }
    }

    internal val sessionObserver = object : NXPToySessionObserver {
        override fun onChange(session: NXToySession?) {
            // A null session clears the auth by attaching an empty token; a non-null change does
            // nothing here.
            if (session == null) {
                authenticationToken("")
            }
        }

        override fun onUpdate(session: NXToySession) {
            // Example: with hasAuth true and authToken "abc", an update carrying "abc" returns
            // here, while "def" is attached again.
            if (hasAuth && authToken == session.nptoken) {
                return
            }

            authenticationToken(session.nptoken)
        }
    }

    internal fun authenticationToken(nptoken: String) {
        if (useIM) {
            // The change listener is registered only when AttachAuth succeeds. A failed result
            // sets hasAuth false and leaves the old authToken, so the next onUpdate attaches again
            // even for the same token.
            if (LS_SUCCESS == NXPLivestreamAndroid.AttachAuth(LS_AUTH_TYPE_NP_TOKEN, nptoken)) {
                NXPLivestreamAndroid.registerChangedAuthListener { result ->

                    ToyLog.dd("Livestream Token Auth result : $result")

                    hasAuth = (LS_SUCCESS == result)

                    if (hasAuth) {
                        authToken = nptoken
                    }
                }
            }
        }
    }

    /**
     * Passes the service id and the uuid with dashes removed and upper-cased (for example "ab-cd"
     * becomes "ABCD"), along with fixed platform strings and the application id. The environment
     * is sent as "live" for Live and as "test" for any other value.
     */
    internal fun configSetup(context: Context): Int {
        return NXPLivestreamAndroid.ConfigSetup(
            NXPApplicationConfigManager.getInstance().serviceId,
            NXToyCommonPreferenceController.getInstance().uuid.replace("-", "").uppercase(),
            "android",
            "mobile",
            NXPackageUtil.getApplicationId(context),
            when (NXPApplicationConfigManager.getInstance().serverEnvironment) {
                NXPApplicationConfigInterface.ServerEnvironment.Live -> "live"
                else -> "test"
            }
        ).also {
            // Country and locale are set after setup whatever code it returned.
            NXPLivestreamAndroid.SetCountry(NXToyLocaleManager.getInstance().country.countryCode)
            NXPLivestreamAndroid.SetLocale(NXToyLocaleManager.getInstance().locale.localeCode)
        }
    }

    internal fun connect() {
        if (useIM) {
            NXPLivestreamAndroid.Connect()
        }
    }

    private fun disconnect() {
        if (useIM) {
            NXPLivestreamAndroid.Disconnect()
        }
    }

    private fun handleEvent(eventName: String, body: String) {
        // This event is not delivered to listeners; the client is reconnected instead, with
        // disconnect before connect.
        if ("sdk::error" == eventName) {
            disconnect()
            connect()

            return
        }

        // Each event launches its own main-thread coroutine, so listeners run on the main thread.
        // The map is read when the coroutine runs, so a listener registered before that point
        // still receives the event.
        CoroutineScope(Dispatchers.Main).launch {
            val result = NPLivestreamEventResult().apply {
                this.result.eventName = eventName
                this.result.body = body
            }

            eventListenerMap.values.filterNotNull().forEach { listener ->
                listener.onResult(result)
            }
        }
    }

    private fun handleSdkTargetEvent(sdkName: String, body: String) {
        CoroutineScope(Dispatchers.Main).launch {

            val result = NPLivestreamEventResult().apply {
                // The sdk name is carried in the eventName field.
                this.result.eventName = sdkName
                this.result.body = body
            }

            sdkTargetListenerMap.values.filterNotNull().forEach { listener ->
                listener.onResult(result)
            }
        }
    }

    fun initialize(context: Context, livestreamUsage: NXPLivestreamUsage?, runnable: Runnable) {

        // The auth state is cleared before the asynchronous work starts, so no earlier token
        // counts as confirmed.
        hasAuth = false
        authToken = ""

        CoroutineScope(Dispatchers.IO).launch {
            livestreamUsage?.let {

                useIM = (1 == it.useIM)

                if (useIM) {
                    NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver)
                    NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)

                    NXPUserPreference.initialize(context)
                    NXPLivestreamAndroid.registerListener(eventListener)
                    NXPLivestreamAndroid.registerSdkTargetListener(sdkTargetListener)

                    // When setup fails, the failure is only logged: observers and listeners stay
                    // registered, but there is no connect and no token.
                    if (LS_SUCCESS != configSetup(context)) {
                        ToyLog.dd("Fail to livestream config setup.")
                    } else {
                        connect()
                        // An empty token is attached right after connect.
                        authenticationToken("")
                    }
                }

                Unit
            }

            // The callback runs on the main thread in every case, including null usage, a disabled
            // feature or a failed setup.
            withContext(Dispatchers.Main) {
                runnable.run()
            }
        }
    }

    /**
     * Notify game connection to the livestream server
     */
    fun notifyConnectGame(worldID: String, channelID: String): Int {

        if (!useIM) {
            return LS_FAIL
        }

        // IsActive returning 0 means the client is not connected, and the call then fails without
        // reaching the server.
        return if (NXPLivestreamAndroid.IsActive() == 0) {
            LS_FAIL
        } else NXPLivestreamAndroid.NotifyConnectGame(
            NXPApplicationConfigManager.getInstance().serviceId, worldID,
            channelID
        ).also {
            ToyLog.dd("NotifyConnectGameLivestream result : $it")
        }
    }

    /**
     * 라이브 스트림 구독
     */
    fun subscribe(streamName: String, body: String): Int {

        if (!useIM) {
            return LS_FAIL
        }

        return if (NXPLivestreamAndroid.IsActive() == 0) {
            LS_FAIL
        } else NXPLivestreamAndroid.SubscribeStream(streamName, body).also {
            ToyLog.dd("SubscribeLivestream result : $it")
        }
    }

    /**
     * SDK 대상 라이브 스트림 구독
     */
    fun subscribeSdkTarget(streamName: String): Int {

        if (!useIM) {
            return LS_FAIL
        }

        // Unlike subscribe, this call does not check IsActive first.
        return NXPLivestreamAndroid.SubscribeStreamSdkTarget(streamName).also {
            ToyLog.dd("SubscribeStreamSdkTarget result : $it")
        }
    }

    /**
     * 라이브 스트림 구독 해제
     */
    fun unsubscribe(streamName: String, body: String): Int {

        if (!useIM) {
            return LS_FAIL
        }

        return if (NXPLivestreamAndroid.IsActive() == 0) {
            LS_FAIL
        } else NXPLivestreamAndroid.UnsubscribeStream(streamName, body).also {
            ToyLog.dd("UnsubscribeLivestream result : $it")
        }
    }

    /**
     * 라이브 이벤트를 수신 한다. (메인 스레드.)
     */
    fun registerEvent(key: String, listener: NPLivestreamEventListener?) {

        // A non-null listener adds or replaces the entry for its key. A null listener removes an
        // existing key, and does nothing for an unknown key.
        when {
            eventListenerMap.containsKey(key) -> {
                if (null != listener) {
                    eventListenerMap[key] = listener
                } else {
                    eventListenerMap.remove(key)
                }
            }
            else -> {
                if (null != listener) {
                    eventListenerMap[key] = listener
                }
            }
        }
    }

    /**
     * 라이브 이벤트를 수신 한다. (메인 스레드.)
     */
    fun registerSdkTargetEvent(key: String, listener: NPLivestreamEventListener?) {

        // The same rules apply here, but they act on the map read by the sdk target handler.
        when {
            sdkTargetListenerMap.containsKey(key) -> {
                if (null != listener) {
                    sdkTargetListenerMap[key] = listener
                } else {
                    sdkTargetListenerMap.remove(key)
                }
            }
            else -> {
                if (null != listener) {
                    sdkTargetListenerMap[key] = listener
                }
            }
        }
    }
}
