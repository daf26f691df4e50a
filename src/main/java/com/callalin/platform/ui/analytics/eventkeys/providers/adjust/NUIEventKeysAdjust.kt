/*
 * Forwards tracked events and purchases to the Adjust SDK after configuring it from the loaded app
 * token and, when all its parts are positive, the app secret. initializeEventKeys needs
 * NUIEventKeysKeyLoader.setEventKeys to have run; before that the token is missing, and
 * trackingEvent only logs and returns. The stored user id is attached to each event as a callback
 * parameter. A lifecycle adapter pauses and resumes the SDK and saves the user id and debug flag
 * in instance state.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

object NUIEventKeysAdjust : NUIEventKeysProvider() {

    /**
     * Key used both for the user id callback parameter and for the saved instance state entry.
     */
    private const val ADJUST_UID = "uid"
    private const val ADJUST_DEBUG_MODE = "debugMode"

    private var userID = ""
    private var useDebugMode = false

    override fun initializeEventKeys(applicationContext: Context) {
        // Calls after a success do nothing. A failed attempt leaves the flag false, so a later
        // call can try again.
        if (isInitialized) {
            return
        }

        val appToken = NUIEventKeysKeyLoader.getAdjustAppToken()
        if (!appToken.isNullOrBlank()) {
            // Debug mode selects the sandbox environment with verbose logging; otherwise the
            // production environment is used.
            useDebugMode = NXPApplicationConfigManager.getInstance().nexonEventKeysDebugMode
            ToyLog.dd("[Adjust] use debug : $useDebugMode")

            val env = if (useDebugMode) {
                AdjustConfig.ENVIRONMENT_SANDBOX
            } else {
                AdjustConfig.ENVIRONMENT_PRODUCTION
            }
            val config = AdjustConfig(applicationContext, appToken, env).apply {
                if (useDebugMode) {
                    setLogLevel(LogLevel.VERBOSE)
                }
            }
            // The secret is set only when all five parts are positive, so the 0L fallback of
            // getSecretInfo never reaches setAppSecret.
            if (NUIEventKeysKeyLoader.isAppSecretAvailable()) {
                config.setAppSecret(
                    NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID),
                    NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1),
                    NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2),
                    NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3),
                    NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4)
                )
            }
            Adjust.onCreate(config)
            isInitialized = true
            ToyLog.dd("[Adjust] initializeEventKeys success.")
            // Registers the pause/resume adapter, then calls onResume directly so the SDK starts
            // in the resumed state without waiting for the next activity resume.
            NXPActivityLifecycleCallbackManager.getInstance()
                .addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
            Adjust.onResume()
        } else {
            ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.")
        }
    }

    /**
     * Only the intent's data URI is passed on; a null intent or one without data is ignored.
     */
    override fun deepLink(applicationContext: Context, intent: Intent?) {
        intent?.data?.let { deepLinkUri ->
            Adjust.appWillOpenUrl(deepLinkUri, applicationContext)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty id is ignored, so the previous id stays attached to later events.
        if (userID.isNotEmpty()) {
            this.userID = userID
        }
    }

    override fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any>
    ) {
        if (isInitialized.not()) {
            ToyLog.dd("[Adjust] trackingEvent failed : initializeEventKeys required.")
            return
        }
        // Looks up the Adjust-specific key for the title; a title without a key is dropped after
        // logging.
        val log = NUIEventKeysKeyLoader.getEventKey(eventTitle, "adjustKey")
        if (log.isNullOrBlank()) {
            ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.")
            return
        }
        // PURCHASE goes through the revenue path with the resolved key rather than the title.
        if (eventTitle == "PURCHASE") {
            trackingPurchase(applicationContext, log, parameters)
            return
        }

        val adjustEvent = AdjustEvent(log)
        if (userID.isNotEmpty()) {
            adjustEvent.addCallbackParameter(ADJUST_UID, userID)
        }
        parameters.entries.forEach { item ->
            val key = item.key
            val value = item.value
            // Only String, Number and Boolean values are sent, each as its toString. Other types,
            // such as lists, are dropped without a log.
            when (value) {
                is String, is Number, is Boolean -> {
                    adjustEvent.addCallbackParameter(key, value.toString())
                }
            }
        }
        ToyLog.dd("[Adjust] tracking event - eventKey : $log, parameters :\n$parameters")
        Adjust.trackEvent(adjustEvent)
    }

    override fun trackingPurchase(
        applicationContext: Context,
        eventKey: String,
        parameters: Map<String, Any>
    ) {
        // Both value and currency must be present, otherwise nothing is sent or logged. For
        // example, {value: "4.99", currency: "USD", item: 3} sets 4.99 USD revenue and adds item
        // as "3".
        if (parameters.containsKey("value") &&
            parameters.containsKey("currency")
        ) {
            val adjustEvent = AdjustEvent(eventKey)
            if (userID.isNotEmpty()) {
                adjustEvent.addCallbackParameter(ADJUST_UID, userID)
            }
            // An unparseable value becomes revenue 0.0 through getDoublePurchaseValue, and the
            // event is still sent.
            adjustEvent.setRevenue(
                getDoublePurchaseValue(parameters.getValue("value")),
                "${parameters["currency"]}"
            )
            // Unlike trackingEvent, the remaining entries of any type are sent, formatted through
            // string templates.
            parameters.filter { (key, _) ->
                key != "value" && key != "currency"
            }.forEach {
                adjustEvent.addCallbackParameter(it.key, "${it.value}")
            }
            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n$parameters")
            Adjust.trackEvent(adjustEvent)
        }
    }

    /**
     * Registered on a successful initialization. Pause and resume reach the SDK only while
     * isInitialized is true.
     */
    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityPaused(activity: Activity) {
            if (isInitialized) {
                Adjust.onPause()
            }
        }

        // The adapter unregisters itself when any activity is destroyed.
        override fun onActivityDestroyed(activity: Activity) {
            NXPActivityLifecycleCallbackManager.getInstance()
                .removeActivityLifecycleCallbacks(this)
        }

        override fun onActivityResumed(activity: Activity) {
            if (isInitialized) {
                Adjust.onResume()
            }
        }

        // Stores the values that onActivityCreated reads back.
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            with(outState) {
                putString(ADJUST_UID, userID)
                putBoolean(ADJUST_DEBUG_MODE, useDebugMode)
            }
        }

        // Restores the user id and debug flag saved in onActivitySaveInstanceState.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            savedInstanceState?.let { bundle ->
                with(bundle) {
                    userID = "${getString(ADJUST_UID)}"
                    // getBoolean gives false when the key is absent.
                    useDebugMode = getBoolean(ADJUST_DEBUG_MODE)
                }
            }
        }
    }
}
