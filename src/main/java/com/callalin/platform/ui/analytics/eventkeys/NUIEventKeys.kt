package com.callalin.platform.ui.analytics.eventkeys

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.analytics.eventkeys.NXPEventKeys
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Analytics
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseHistoriesResponse
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeysConstants.Companion.FirstPurchase
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeysConstants.Companion.Purchase
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProviders
import com.callalin.platform.ui.store.NUIStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Provides central analytics event tracking for Toy NUI.
 *
 * Responsibilities:
 * - Tracks Toy NUI lifecycle and SDK-defined events
 * - Bridges NEXON SDK lifecycle callbacks (Activity / Application)
 * - Loads runtime configuration from [NXPEventKeys]
 * - Caches providers after initialization for direct dispatch
 * - Buffers events emitted before [isInitialized] is set
 * - Delegates final tracking to [NUIEventKeysProvider] list
 *
 * Example usage:
 * ```kotlin
 * NUIEventKeys.trackingEvent(context, "TermsAgree")
 * NUIEventKeys.trackingEvent(context, NUIEventKeysConstants.Purchase)
 *
 * NUIEventKeys.trackingEvent(
 *     context,
 *     NUIEventKeysConstants.Purchase,
 *     mapOf(
 *         NUIEventKeysConstants.PurchaseStampIDKey to stamp.id,
 *         NUIEventKeysConstants.PurchaseCurrencyCodeKey to currencyCode,
 *         NUIEventKeysConstants.PurchaseCurrencyKey to currency,
 *         NUIEventKeysConstants.PurchaseValueKey to value,
 *         NUIEventKeysConstants.PurchaseItemIDKey to goods.id,
 *         NUIEventKeysConstants.PurchaseItemUnitPriceKey to listedPrice,
 *     )
 * )
 * ```
 */
object NUIEventKeys {

    /**
     * Keyed by event title, so a title repeated before initialization keeps only its latest
     * parameters. Insertion order of first arrival is kept for replay.
     */
    private val stackedEvent = mutableMapOf<String, Map<String, Any>>()
    private var isInitialized = false

    private var userID = ""

    private var deeplinkIntent: Intent? = null

    private var providers: List<NUIEventKeysProvider>? = null

    private val applicationLifecycleCallback = NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { application ->
        CoroutineScope(Dispatchers.Main).launch {
            initializeEventKeys(application.applicationContext)
        }
    }

    /**
     * Runs on first access to this object, which is when the application callback gets registered.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback)
    }

    /**
     * Observes Activity lifecycle to capture launch arguments.
     *
     * Stores Intent during startup and forwards to providers after init.
     */
    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        // Before initialization only the most recent intent is kept for replay.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (!isInitialized) {
                deeplinkIntent = activity.intent
            } else {
                deepLink(activity.applicationContext, activity.intent)
            }
        }
    }

    /**
     * Bootstraps analytics providers after core SDK context is ready.
     *
     * Loads remote configuration, selects providers, and flushes buffered launch events.
     */
    private suspend fun initializeEventKeys(applicationContext: Context) {
        // Activity callbacks are registered only once initialization starts, so activities created
        // earlier are not observed here.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
        NXToyCommonPreferenceController.getInstance().setAppId(NXPackageUtil.getApplicationId(applicationContext))

        val result = NXPEventKeys().getEventKeys()
        result.onSuccess { response ->
            if (response.errorCode != NXToyErrorCode.SUCCESS.code) {
                ToyLog.e(Analytics.EVENT_KEYS, "initializeEventKeys getEventInfo failed : errorCode is ${response.errorCode}")
                return
            }
            NUIEventKeysKeyLoader.setEventKeys(response)
            providers = NUIEventKeysProviders.getProviders(response.result?.marketingTool)
            providers?.forEach {
                it.initializeEventKeys(applicationContext)
            }
            // Must be set before the calls below. Otherwise setUserID would not forward, deepLink
            // would re-buffer the intent and AppLaunch would be stacked instead of sent.
            isInitialized = true
            setUserID(applicationContext, getUserIdentifier())
            // Replays the intent buffered before initialization; it may be null.
            deepLink(applicationContext, deeplinkIntent)
            sendStackedEvents(applicationContext)
            trackingEvent(
                applicationContext, "AppLaunch", mapOf(
                    "toyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    "apppushflag" to NotificationManagerCompat.from(applicationContext).areNotificationsEnabled().toString()
                )
            )
        }.onFailure { error ->
            error as NXPError
            ToyLog.e(Analytics.EVENT_KEYS, "initializeEventKeys getEventInfo failed : errorCode is ${error.errorCode}")
        }
    }

    /**
     * Tracks an analytics event with queue fallback logic.
     *
     * If [isInitialized] is false, event is stored in [stackedEvent].
     * Otherwise, dispatches directly to active providers.
     * Special handling for [NUIEventKeysConstants.Purchase] also triggers
     * one-time [NUIEventKeysConstants.FirstPurchase] tracking for each guid.
     */
    @JvmOverloads
    fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any> = emptyMap()) {
        // Blank titles are dropped even before initialization and are never buffered.
        if (eventTitle.isBlank()) {
            ToyLog.dd("trackingEvent failed : eventTitle is empty.")
            return
        }
        if (!isInitialized) {
            pushEventToStack(eventTitle, parameters)
            return
        }

        providers?.forEach {
            it.trackingEvent(applicationContext, eventTitle, parameters)
        }
        // FirstPurchase follows the Purchase dispatch and reuses the same parameters.
        if (eventTitle == Purchase) {
            trackingFirstPurchaseEvent(applicationContext, parameters)
        }
    }

    /**
     * Returns best-effort user identifier for analytics correlation.
     *
     * Priority order:
     * - Stored userID
     * - Advertising ID
     * - android_id fallback
     */
    private fun getUserIdentifier(): String {
        // "android_id" is a literal string, not the device's Android ID.
        return userID.takeIf { it.isNotBlank() }
            ?: NXToyCommonPreferenceController.getInstance().advertisingId.takeIf { !it.isNullOrBlank() }
            ?: "android_id"
    }

    /**
     * True only when the stored purchase count for guid equals 0.
     */
    private fun isFirstPurchase(guid: String) = NXToyCommonPreferenceController.getInstance().getPurchaseHistories(guid) == 0

    private fun pushEventToStack(eventTitle: String, parameters: Map<String, Any>) {
        stackedEvent[eventTitle] = parameters
    }

    /**
     * Replays straight to providers, bypassing trackingEvent, so a buffered Purchase never
     * triggers the FirstPurchase check.
     */
    private fun sendStackedEvents(applicationContext: Context) {
        stackedEvent.forEach {
            providers?.forEach { provider ->
                provider.trackingEvent(applicationContext, it.key, it.value)
            }
        }
    }

    private fun trackingFirstPurchaseEvent(applicationContext: Context, parameters: Map<String, Any>) {
        // Without a valid session all purchases share the guid "0" and its single history entry.
        val guid = NXToySessionManager.getInstance().validSession?.userId ?: "0"
        if (isFirstPurchase(guid)) {
            // History is marked before dispatch, so FirstPurchase fires at most once per stored
            // guid.
            NXToyCommonPreferenceController.getInstance().setPurchaseHistories(guid, 1)
            ToyLog.it(Analytics.EVENT_KEYS, NXPIntegrationTestCode.EventKeys, "trackingEvent. eventTitle : $FirstPurchase")
            providers?.forEach { it.trackingEvent(applicationContext, FirstPurchase, parameters) }
        }
    }

    /**
     * Buffers or dispatches deep link analytics information.
     *
     * Before initialization, stores Intent for replay.
     * After initialization, notifies all providers.
     */
    fun deepLink(applicationContext: Context, intent: Intent?) {
        if (!isInitialized) {
            deeplinkIntent = intent
            return
        }

        providers?.forEach {
            it.deepLink(applicationContext, intent)
        }
    }

    /**
     * Synchronizes purchase history state with Toy Stamp backend.
     *
     * Runs only while no purchase history is stored locally for [guid];
     * stores the purchase count fetched from the remote source.
     */
    fun setPurchaseHistories(guid: String) {
        // Checked before launching, so a remote count of 0 stores 0 and the next call fetches
        // again.
        if (isFirstPurchase(guid)) {
            CoroutineScope(Dispatchers.IO).launch {
                val apiParameter = NXPStampApi.Sdk(NXPStampApi.SdkApi.PurchaseHistories(NUIStore.ticket, guid))
                val result = NXPStampApiService().purchaseHistories(apiParameter)
                result.onSuccess {
                    // Stores the count, e.g. 3 histories stores 3, which makes isFirstPurchase
                    // false and suppresses FirstPurchase.
                    NXToyCommonPreferenceController.getInstance().setPurchaseHistories(guid, it.histories.size)
                }.onFailure {
                    it as NXPError
                    ToyLog.e(Analytics.EVENT_KEYS, "Get purchase histories failed : ${it.errorText} (${it.errorCode})")
                }
            }
        }
    }

    /**
     * Sets application-level user identifier for analytics tracking.
     */
    fun setUserID(applicationContext: Context, userID: String) {
        // A blank ID is ignored and does not clear a previously stored one.
        if (userID.isBlank()) {
            ToyLog.dd("setUserID failed : userID is empty.")
            return
        }
        // Stored even before initialization so getUserIdentifier picks it up at init. Providers
        // are null until then, so nothing is forwarded yet.
        this.userID = userID
        providers?.forEach {
            it.setUserID(applicationContext, userID)
        }
    }

}
