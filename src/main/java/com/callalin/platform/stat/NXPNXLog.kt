package com.callalin.platform.stat

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core.util.NXWAFErrorObserver
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import com.callalin.platform.stat.analytics.core.NPACallbackManager
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType
import com.callalin.platform.stat.result.NPAnalyticsResult
import java.lang.reflect.Type
import kr.co.callalin.npaccount.stats.analytics.NPAGameClientInfo
import kr.co.callalin.npaccount.stats.analytics.NPAUserInfo
import kr.co.callalin.npaccount.stats.analytics.NPAnalytics.INSTANCE as NPAnalytics
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NXPNXLog {

    private const val KEY_REASON = "reason"

    private const val KEY_GAME_ID = "gid"

    private const val KEY_GAME_SERVER_ID = "gsid"

    private const val KEY_GAME_USER_ID = "guid"

    private const val KEY_GAME_CHARACTER_ID = "gcid"

    private const val KEY_WORLD_ID = "world_id"

    private const val KEY_CHANNEL_ID = "channel_id"

    private const val KEY_OS_TYPE = "ostype"

    private const val KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo"

    private const val KEY_TYPE_MOBILE_APPLICATION_FLOW = "Mobile_ApplicationFlow"

    private const val KEY_TYPE_TOY_WAF = "TOY_WAF"

    private const val KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype"
    /**
     * Used as the sender interval passed to NPAnalytics.restartLogSender: one second.
     */
    private const val LOG_SENDER_PERIOD = 1L
    private val LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS

    private var isInitialized: Boolean = false
    /**
     * Once true, it stays true for the life of the process.
     */
    private var needToRestartLogSender: Boolean = false
    private var userInfo = NPAUserInfo()
    private var lastToyUserId: String? = null
    /**
     * Set while a restart is in progress or has succeeded, and reset on failure.
     */
    private var restartedLogSender = AtomicBoolean(false)

    /**
     * Uses the current session's userId, not lastToyUserId. A game identifier change resends
     * command info for whoever is logged in now.
     */
    private val gameIdentifiersObserver = GameIdentifiersObserver { gameIdentifiers ->
        val session = NXToySessionManager.getInstance().session
        sendNXCommandInfo(session.userId, gameIdentifiers)
    }

    private val sessionObserver = object : NXPToySessionObserver {

        // A session counts as changed when its userId differs from the last one seen, with null
        // and empty treated alike. A previous non-empty user is cleared before the new info is
        // set. Both are posted to the same handler, so the clear runs ahead of the set. A first
        // login only sets, because lastToyUserId is still null.
        private fun updateUserInfo(session: NXToySession?) {

            var shouldSendCommandInfoLog = false
            if (session != null) {
                val didNXLoginPlatformUserChanged =
                    NXPStringUtil.getOrEmpty(session.userId) != NXPStringUtil.getOrEmpty(lastToyUserId)
                shouldSendCommandInfoLog = didNXLoginPlatformUserChanged
                if (didNXLoginPlatformUserChanged && NXPStringUtil.isNotEmpty(lastToyUserId)) {
                    clearUserInfo()
                }

                if (didNXLoginPlatformUserChanged) {
                    lastToyUserId = session.userId
                }
                setUserInfo()
            } else {
                // A logout always sends command info, with an empty game user ID, because
                // lastToyUserId is reset first.
                shouldSendCommandInfoLog = true
                lastToyUserId = null
                clearUserInfo()
            }

            // onUpdate with the same user refreshes user info but sends no command info.
            if (shouldSendCommandInfoLog) {
                sendNXCommandInfo(lastToyUserId, Games.getInstance())
            }
        }

        override fun onChange(session: NXToySession?) {
            updateUserInfo(session)
        }

        override fun onUpdate(session: NXToySession) {
            updateUserInfo(session)
        }
    }

    /**
     * Sends {"waferrorcode": "<code>"} as a TOY_WAF custom log. It goes through sendNXLog, so it
     * is dropped until initialized.
     */
    private val wafErrorObserver = NXWAFErrorObserver {
        val data = NXPJsonUtil.toPrettyPrintingJsonString(
            mutableMapOf("waferrorcode" to it.toString()),
        )

        sendNXLog(KEY_TYPE_TOY_WAF, data)
        ToyLog.dd("sendNXLog with type : $KEY_TYPE_TOY_WAF, logData : $data")
    }


    /**
     * Process ON_START and ON_STOP are reported as onResume and onPause. Other process events are
     * ignored here.
     */
    private val processLifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            reportProcessLifecycleLog(event)
        }
    }

    /**
     * Runs initialize before reporting onCreate. If initialization fails, the onCreate log is
     * rejected and, with no listener, silently dropped.
     */
    private val applicationLifecycleCallback =
        NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { application ->
            ToyLog.dd("NXLog ApplicationLifecycleCallbacks, application: $application")
            initialize(application)
            reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE)
        }

    init {
        NXPApplicationLifeCycleManager.getInstance()
            .addApplicationLifecycleCallbacks(applicationLifecycleCallback)

        // LifecycleRegistry requires addObserver on the main thread, so the first access to this
        // object must happen there. A newly added observer is replayed the events up to the
        // current state. If the process is already started, ON_START is delivered at once and
        // reported as onResume. That report is dropped while NXLog is not yet initialized.
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
    }

    /**
     * A custom log will be sent to the analytics platform.
     *
     * @param type The type of log.
     * @param logData The log data to be sent in JSON format.
     */
    fun sendNXLog(type: String?, logData: String?) {
        sendNXLog(type, logData, null)
    }

    /**
     * A custom log will be sent to the analytics platform.
     *
     * @param type The type of log.
     * @param logData The log data to be sent in JSON format.
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun sendNXLog(
        type: String?,
        logData: String?,
        listener: NXPAnalyticsListener?
    ) {
        // All public calls post to the NXLog handler. Their init check and enqueue therefore run
        // in order with the user info updates posted by the session observer.
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.d(
                    message = "NXLog : NXlog need to init. send fail."
                )
                // Callers are told about the missing initialization through the listener only.
                // With a null listener the call fails silently.
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            // Any pending log-sender restart is attempted before the log is queued.
            restartLogSenderIfNeeded()
            ToyLog.dd("NXLog.sendNXLog")
            NPAnalytics.enqueueNxLog(
                type, logData
            ) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * Sets user information with the account number and session ID.
     *
     * @param accountNo The account number of the user.
     * @param sessionId The session ID of the user.
     */
    fun setUserInfo(accountNo: String?, sessionId: String?) {
        // The session ID is a credential, so only its presence is logged.
        ToyLog.dd("NXLog : setUserInfo. accountNo:$accountNo, sessionId:${if (sessionId == null) null else "<hidden>"}")
        // These fields are written on the NXLog handler, before the rest of the user info is
        // filled in there.
        NXPNXLogThreadHandler.getNxlogHandler().post {
            userInfo.accountNo = accountNo
            userInfo.sessionId = sessionId
        }

        setUserInfo()
    }


    private fun setUserInfo() {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                return@post
            }

            val session = NXToySessionManager.getInstance().session

            // The session userId is expected to be a decimal string. An empty one maps to "0",
            // giving npsn 0L.
            var guid = session.userId
            if (NXPStringUtil.isNullOrEmpty(guid)) {
                guid = "0"
            }

            userInfo.guid = guid
            userInfo.npsn = guid.toLong()
            userInfo.umk = session.getUMKey()
            userInfo.nexonSn = getNexonSN(session)

            val nexonSn = userInfo.nexonSn
            // The auth environment is attached only when a nexonSn is present. For example,
            // nexonSn 0 gives nexonSnType null, and 12345 gives "KRPC", "JPPC", "ARENA" or null.
            userInfo.nexonSnType = if (nexonSn == null || nexonSn != 0L) {
                getAuthEnvironment()
            } else {
                null
            }

            userInfo.tpaType = session.type.toString()

            ToyLog.dd("NXLog : userInfo.npsn: ${userInfo.npsn}, userInfo.guid: ${userInfo.guid}, userInfo.umk: ${userInfo.umk}, userInfo.nexonSn: ${userInfo.nexonSn}, userInfo.nexonSnType: ${userInfo.nexonSnType}, userInfo.tpaType: ${userInfo.tpaType}")

            NPAnalytics.setUserInfo(userInfo)
        }
    }

    /**
     * Retrieves a data by key from common field.
     *
     * @param key
     */
    fun getCommonField(key: String?): String? {
        // This call is not posted. It reads isInitialized and the common field on the caller's
        // thread.
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.")
            return null
        }

        ToyLog.dd("NXLog getCommonField.")
        return NPAnalytics.getCommonField(key)
    }

    /**
     * Null or empty key arrays are skipped. Each key is preset separately, and its result is only
     * logged, so a rejected key does not stop the others.
     */
    private fun applyPresetFilterType() {
        ToyLog.dd("applyPresetFilterType")
        val config = NXPApplicationConfigManager.getInstance()

        val filterTypeOfKeys: MutableMap<NPALogFieldFilterType, Array<String>?> = mutableMapOf(
            NPALogFieldFilterType.NPALogFieldFilterTypeExclude to config.getNxLogFieldFilterTypeExclude(),
            NPALogFieldFilterType.NPALogFieldFilterTypeHashing to config.getNxLogFieldFilterTypeHashing(),
            NPALogFieldFilterType.NPALogFieldFilterTypeMasking to config.getNxLogFieldFilterTypeMasking(),
        )

        filterTypeOfKeys.forEach { entry ->
            val keys = entry.value

            if (keys == null || keys.size == 0) {
                return@forEach
            }

            val filterType = entry.key
            keys.forEach { key ->
                val result = NPAnalytics.presetCommonFieldFilter(key, filterType)
                ToyLog.dd("result : $result filterType : $filterType key : $key")
            }
        }
    }

    private fun clearUserInfo() {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                return@post
            }

            // Only accountNo and sessionId are cleared. guid, npsn and the other fields are
            // overwritten by the next setUserInfo. accountNo and sessionId stay null until the
            // public setUserInfo is called again.
            userInfo.accountNo = null
            userInfo.sessionId = null

            ToyLog.dd("clear NXPUserInfo")

            // Passing null detaches user info from outgoing logs.
            NPAnalytics.setUserInfo(null)
        }
    }

    /**
     * Initializes NXLog with the analytics settings of the application config.
     *
     * @param application Application object to be used in NXPNXLog
     */
    fun initialize(application: Application) {
        // Filters are preset before NPAnalytics.initialize. They are applied even when
        // initialization stops early below.
        val config = NXPApplicationConfigManager.getInstance()

        applyPresetFilterType()

        val analyticsServiceId = config.getAnalyticsServiceID()
        val toyServiceId = config.getServiceId()

        // These defaults are written even when initialization fails.
        userInfo.npsn = 0L
        userInfo.nexonSn = 0L

        // A missing service ID or the "NotUsed" value leaves isInitialized false. Every posted
        // call then reports NXLOG_NOT_INITIALIZE.
        if (NXPStringUtil.isNull(analyticsServiceId) || NXPStringUtil.isNull(toyServiceId) || analyticsServiceId == "NotUsed") {
            ToyLog.d(
                message = "NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail."
            )
            return
        }

        val analyticsGameClientInfo = NPAGameClientInfo()
        analyticsGameClientInfo.serviceId = analyticsServiceId
        val preference = NXToyCommonPreferenceController.getInstance()
        val preferenceController = preference.getPreference()

        // mid is empty when the common preference store is not available.
        val midValue = if (preferenceController == null) "" else preference.getUUID()

        analyticsGameClientInfo.mid = midValue
        
        val regionDomain = config.getAnalyticsRegionHost()
        // The region host is only overridden for a non-empty value other than "NotUsed".
        if (NXPStringUtil.isNotEmpty(regionDomain) && regionDomain != "NotUsed") {
            analyticsGameClientInfo.regionDomain = regionDomain
        }

        val customConfig = config.getAnalyticsCustomConfig()
        if (NXPStringUtil.isNotEmpty(customConfig)) {
            // A malformed custom config leaves customConfig null rather than failing
            // initialization.
            analyticsGameClientInfo.customConfig = convertDataToMap(customConfig)
        }

        analyticsGameClientInfo.appLocale = preference.getLocale()
        analyticsGameClientInfo.toyVersion = "1.6.15"
        NPAnalytics.initialize(application, analyticsGameClientInfo)

        // Observers are registered only after a successful NPAnalytics.initialize, so their
        // callbacks can assume it ran.
        Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiersObserver)
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
        NXToyRequestPostman.getInstance().addWafErrorObserver(wafErrorObserver)

        ToyLog.d(
            message = "NXLog : initialized with Toy service ID : $toyServiceId, " + "analyticsServiceId :" + analyticsServiceId + ", " + "nxlog version : 3.2.15.0"
        )

        // Resetting lastToyUserId makes the first session callback after initialize count as a
        // user change, so command info is sent for it.
        lastToyUserId = null
        // isInitialized is set last and never reset. Posted tasks that see it true can rely on the
        // setup above.
        this.isInitialized = true
    }

    /**
     * Environments other than these three yield null, and no type is attached.
     */
    private fun getAuthEnvironment(): String? {
        return when (NXPService.getAuthenticationEnvironment()) {
            NXPAuthenticationEnvironment.KRPC -> {
                "KRPC"
            }

            NXPAuthenticationEnvironment.JPPC -> {
                "JPPC"
            }

            NXPAuthenticationEnvironment.ARENA -> {
                "ARENA"
            }

            else -> {
                null
            }
        }
    }

    /**
     * Sources are tried in order: the session's own nexonSn, then the member SN, then the global
     * user number. Returns 0 when none is available.
     */
    private fun getNexonSN(session: NXToySession): Long {
        var nexonSn = 0L

        if (session.nexonSn != 0L) {
            nexonSn = session.nexonSn
        } else if (session.njUserInfo != null) {
            nexonSn = session.njUserInfo.memberSN
        } else if (session.arenaUserInfo != null) {
            nexonSn = session.arenaUserInfo.globalUserNo
        }

        return nexonSn
    }

    private fun reportProcessLifecycleLog(event: Lifecycle.Event) {
        // LinkedHashMap keeps the event field first. ON_START yields
        // {"applicationflowtype":"onResume","ostype":"A"}. An unmapped event sends only ostype.
        val data = LinkedHashMap<String, String>()

        when (event) {
            Lifecycle.Event.ON_START -> {
                data[KEY_PROCESS_LIFECYCLE_EVENT] = "onResume"
            }

            Lifecycle.Event.ON_STOP -> {
                // Process ON_STOP is reported under the name onPause.
                data[KEY_PROCESS_LIFECYCLE_EVENT] = "onPause"
            }

            Lifecycle.Event.ON_CREATE -> {
                data[KEY_PROCESS_LIFECYCLE_EVENT] = "onCreate"
            }

            else -> {
                //Do nothing.
            }
        }

        data[KEY_OS_TYPE] = "A"

        sendNXLog(KEY_TYPE_MOBILE_APPLICATION_FLOW, NXPJsonUtil.toJsonString(data))
    }


    /**
     * Requests a restart of the log sender.
     *
     * The log sender is only restarted after this has been called; once requested,
     * later log calls retry the restart until it succeeds.
     */
    fun restartLogSender() {
        // Posted so the restart request is ordered with log calls on the NXLog handler.
        NXPNXLogThreadHandler.getNxlogHandler().post {
            restartLogSenderIfNeeded(true)
        }
    }

    /**
     * A restart request is recorded even before initialization. The first log call after
     * initialize then performs it. Returns false only when not initialized or the restart failed.
     */
    private fun restartLogSenderIfNeeded(needToRestart: Boolean = false): Boolean {
        if (needToRestart) {
            needToRestartLogSender = true
        }

        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. cannot restart LogSender.")
            return false
        }

        // getAndSet lets only one caller start the restart. A failed restart resets the guard, so
        // the next log call tries again. After a success, needToRestartLogSender stays true but
        // the guard stays set, so the sender is restarted at most once per process.
        if (needToRestartLogSender && restartedLogSender.getAndSet(true) == false) {
            val succeededToRestart = NPAnalytics.restartLogSender(
                LOG_SENDER_PERIOD,
                LOG_SENDER_TIME_UNIT
            )

            if (succeededToRestart) {
                ToyLog.dd("NXLog : restartLogSender succeeded.")
            } else {
                ToyLog.d(message = "NXLog : failed to restartLogSender.")
                restartedLogSender.set(false)
                return false
            }
        }

        return true
    }

    private fun sendNXCommandInfo(
        guid: String?,
        gameIdentifiers: GameIdentifiers
    ) {
        // Null identifiers become empty strings, and reason is always empty. gid comes from the
        // application's service ID, not from the game identifiers.
        val data = NXPJsonUtil.toPrettyPrintingJsonString(
            mutableMapOf(
                KEY_REASON to "",
                KEY_GAME_ID to NXPApplicationConfigManager.getInstance().getServiceId(),
                KEY_GAME_SERVER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.nXCMDServerID),
                KEY_GAME_USER_ID to NXPStringUtil.getOrEmpty(guid),
                KEY_GAME_CHARACTER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.characterID),
                KEY_WORLD_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.worldID),
                KEY_CHANNEL_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.channelID),
            )
        )

        ToyLog.dd("$KEY_TYPE_TOY_NX_COMMAND_INFO : $data")
        sendNXLog(KEY_TYPE_TOY_NX_COMMAND_INFO, data)
    }

    /**
     * Funnel log can be sent to the analytics platform by calling this
     * @param listener A reference to a NXPAnalyticsListener object that will handle the result of the log operation.
     *                 If you don't want to be notified of the operation result, you can pass `null`.     */
    fun sendFunnel(
        funnelName: String?,
        funnelInfo: String?,
        listener: NXPAnalyticsListener?
    ) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            restartLogSenderIfNeeded()

            // A null funnelInfo is passed through as null. Only a present value is logged.
            if (NXStringUtil.isNull(funnelInfo)) {
                NPAnalytics.enqueueFunnelLog(funnelName, null) {
                    dispatchResult(it, listener)
                }
            } else {
                ToyLog.dd("NXLog : enqueueLog $funnelInfo")
                NPAnalytics.enqueueFunnelLog(funnelName, funnelInfo) {
                    dispatchResult(it, listener)
                }
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun enqueueLog(type: String?, logData: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            restartLogSenderIfNeeded()

            ToyLog.dd("NXLog enqueueLog.")
            NPAnalytics.enqueueLog(type, logData) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun enqueueLogOnlyOnce(
        type: String?,
        logData: String?,
        listener: NXPAnalyticsListener?
    ) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            restartLogSenderIfNeeded()

            ToyLog.dd("NXLog enqueueLogOnlyOnce.")
            NPAnalytics.enqueueLogOnlyOnce(type, logData) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun enqueueErrorLog(errorCode: Int, comment: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            restartLogSenderIfNeeded()
            ToyLog.dd("NXLog enqueue ErrorLog.")
            NPAnalytics.enqueueErrorLog(errorCode, comment) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun enqueueSystemInfoLog(extraInfo: Any?, listener: NXPAnalyticsListener?) {
        // This call does not attempt a pending log-sender restart, unlike the enqueue calls above.
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog enqueue SystemInfoLog.")
            NPAnalytics.enqueueSystemInfoLog(extraInfo) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun enqueueStageLog(stageCode: Int, comment: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            restartLogSenderIfNeeded()
            ToyLog.dd("NXLog enqueue StageLog.")
            NPAnalytics.enqueueStageLog(stageCode, comment) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun assignInfoUser(key: String?, value: Any?, listener: NXPAnalyticsListener?) {
        // No log-sender restart is attempted here either.
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog enqueue assignInfoUser.")
            NPAnalytics.assignInfoUser(key, value) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun setUserExtraInfo(key: String?, value: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog enqueue setUserExtraInfo.")
            NPAnalytics.setUserExtraInfo(key, value) {
                dispatchResult(it, listener)
            }
        }
    }

    fun setAppLocale(appLocale: String?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init.")
                return@post
            }

            ToyLog.dd("NXLog setAppLocale : $appLocale")
            // A null locale is ignored. There is no listener to report it.
            if (appLocale == null) {
                return@post
            }

            NPAnalytics.setAppLocale(appLocale)
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun setExtraCommonField(key: String?, value: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog setExtraCommonField. key : \"" + key + "\" value : \"" + value)
            NPAnalytics.setExtraCommonField(key, value) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun removeExtraCommonField(key: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog removeExtraCommonField. key : \"$key")
            NPAnalytics.removeExtraCommonField(key) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */

    fun removeInfoUserLogBody(listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("Remove InfoUser LogBody")
            NPAnalytics.removeInfoUserLogBody() {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun setCurrentGameState(stateMessage: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog need to init. send fail.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog setCurrentGameState. stateMessage : $stateMessage")
            NPAnalytics.setCurrGameState(stateMessage) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun setDevLogLevel(level: Int, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog should be initialized before setting log level. Failed to set log level.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog setDevLogLevel.")
            NPAnalytics.setDevLogLevel(level) {
                dispatchResult(it, listener)
            }
        }
    }

    /**
     * @param listener A reference to a NXPAnalyticsListener object that handles the result of the log operation.
     * If you don't want to be notified of the operation result, you can pass `null`.
     */
    fun sendDevLog(level: Int, message: String?, listener: NXPAnalyticsListener?) {
        NXPNXLogThreadHandler.getNxlogHandler().post {
            if (!isInitialized) {
                ToyLog.dd("NXLog : NXlog must be initialized before setting log level. Failed to set log level.")
                dispatchResult(
                    NPACallbackManager.getInstance().createAnalyticsResult(
                        false,
                        NXToyErrorCode.NXLOG_NOT_INITIALIZE
                    ),
                    listener
                )
                return@post
            }

            ToyLog.dd("NXLog enqueue sendDevLog.")
            NPAnalytics.enqueueDevLog(level, message) {
                dispatchResult(it, listener)
            }
        }

    }

    private fun dispatchResult(
        analyticsResult: NPAnalyticsResult?,
        listener: NXPAnalyticsListener?
    ) {
        // Results are delivered on the main thread. A null listener means the result is discarded.
        listener ?: return
        // A new scope is created per result. Callbacks are dispatched to the main thread
        // independently of the NXLog handler.
        CoroutineScope(Dispatchers.Main).launch {
            listener.onComplete(analyticsResult)
        }
    }

    /**
     * Returns null for malformed JSON or null text. Gson maps untyped JSON numbers to Double, so
     * {"a":1} yields a = 1.0.
     */
    private fun convertDataToMap(text: String?): MutableMap<String, Any>? {
        try {
            val mapType: Type = object : TypeToken<MutableMap<String, Any>>() {}.type

            return Gson().fromJson<MutableMap<String, Any>?>(text, mapType)
        } catch (e: Exception) {
            ToyLog.dd("NXLog convertDataToMap exception: " + e.message)
        }

        return null
    }



}
