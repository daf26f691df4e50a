/*
 * Records internal stage logs for startup and first-time events, each with a stage code and a
 * fixed comment. enqueueInternalStage does nothing unless isInternalStageOn is set. Until
 * NPALogInfo reports that the game screen was entered, logs are held in an in-memory queue. After
 * that, each call launches an IO coroutine. The coroutine first inserts any queued logs in order,
 * then the new log, into the repository. It notifies the log sender after each successful insert.
 */
package com.callalin.platform.stat.analytics.internal

import com.callalin.platform.stat.analytics.core.NPALogInfo
import com.callalin.platform.stat.analytics.core.NPALogManager
import com.callalin.platform.stat.analytics.log.NXPInternalStageLog
import com.callalin.platform.stat.analytics.log.NXPLog
import com.callalin.platform.stat.analytics.storage.NPALogRepository
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl
import com.callalin.platform.stat.analytics.util.NPALogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object NXPInternalStageManager {
    const val INTERNAL_STAGE_CODE_INITIALIZE = 1000
    const val INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO = 1001
    const val INTERNAL_STAGE_CODE_OPEN_DATABASE = 1002
    const val INTERNAL_STAGE_CODE_UPGRADE_DATABASE = 1003
    const val INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG = 1004
    const val INTERNAL_STAGE_CODE_TIME_SYNC = 2000
    const val INTERNAL_STAGE_CODE_GEOIP_SYNC = 2001
    const val INTERNAL_STAGE_CODE_SEND_FIRST_LOG = 2002
    const val INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN = 3000
    const val INTERNAL_STAGE_CODE_LOGIN_FIRST = 3001

    const val META_KEY_INTERNAL_STAGE_ON = "com.callalin.platform.AnalyticsInternalStageOn"
    const val INTERNAL_STAGE_COMMENT_INITIALIZE = "Initialization has been started."
    const val INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO = "System information has been initialized."
    const val INTERNAL_STAGE_COMMENT_OPEN_DATABASE = "Database has been opened."
    const val INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE = "Database has been upgraded."
    const val INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG = "NXLog enqueued for the first time."
    const val INTERNAL_STAGE_COMMENT_TIME_SYNC = "Time sync has been completed."
    const val INTERNAL_STAGE_COMMENT_GEOIP_SYNC = "Geoip sync has been completed"
    const val INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG = "NXLog sent for the first time."
    const val INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN = "It has been entered for the first time."
    const val INTERNAL_STAGE_COMMENT_LOGIN_FIRST = "It has been logged in for the first time."

    /**
     * Must be set to true before any stage is recorded. Calls made while it is false are dropped,
     * not queued.
     */
    var isInternalStageOn = false
    /**
     * Holds logs created before the game screen is entered. Its own monitor guards it, and both
     * the queuing path and the drain lock it.
     */
    private val internalLogQueue: ArrayDeque<NXPLog> = ArrayDeque()

    @JvmOverloads
    fun enqueueInternalStage(stageCode: Int, info: Map<String, Any?>? = null) {
        if (!isInternalStageOn) {
            NPALogger.e("Internal Stage Log OFF.")
            return
        }

        val comment: String = getPredefinedComment(stageCode)
        val internalStabilityLog: NXPInternalStageLog = createLogBody(stageCode, comment, info)

        // The body is built before queuing, so a queued log keeps the field values from the moment
        // of the call.
        if (!NPALogInfo.getInstance().isEnterGameScreen()) {
            synchronized(internalLogQueue) { internalLogQueue.add(internalStabilityLog) }
            NPALogger.d("Queueing Internal Stability Log. Stage Code : ${stageCode}, Comment : ${comment}")
            return
        }

        // Each call gets a fresh scope, so calls can run concurrently. The order between the
        // current logs of separate calls is not fixed.
        CoroutineScope(Dispatchers.IO).launch {
            val logRepository: NPALogRepository = NPALogRepositoryImpl.getInstance()
            // One coroutine drains the backlog at a time.
            synchronized(internalLogQueue) { while (internalLogQueue.isNotEmpty()) {
                val log: NXPLog = internalLogQueue.removeFirst()
                log.createLog()
                // The lock is held across each insert, so a caller that wants to queue waits until
                // the whole backlog has been written.
                val isInserted = logRepository.insertInternalStageLog(log)
                if (isInserted) {
                    NPALogManager.getInstance().notifyLogSender()
                }
                NPALogger.d("Enqueue Internal Stability Log. Success : ${isInserted}, Comment : ${log.getLogBody()["comment"]}")
            } }

            // The current log is inserted outside the lock and after the drain, so queued logs are
            // always written before it.
            internalStabilityLog.createLog()
            val isInserted = logRepository.insertInternalStageLog(internalStabilityLog)
            if (isInserted) {
                NPALogManager.getInstance().notifyLogSender()
            }
            NPALogger.d("Enqueue Internal Stability Log. Success : ${isInserted}, Stage Code : ${stageCode}, Comment : ${comment}")
        }
    }

    /**
     * createLog is not called here. It runs later, when the log is inserted.
     */
    private fun createLogBody(
        stageCode: Int,
        comment: String,
        info: Map<String, Any?>?
    ): NXPInternalStageLog {
        val log: NXPInternalStageLog = NXPInternalStageLog().apply {
            this.stageCode = stageCode
            this.comment = comment
        }

        info?.run {
            log.apply {
                // Values are cast without checks. requestCount and errorCode must be Int and the
                // other keys String, or a ClassCastException is thrown. Keys that are missing or
                // map to null leave the field unset, and any other keys are ignored.
                this@run["requestCount"]?.let { requestCount = it as Int }
                this@run["requestTime"]?.let { requestTime = it as String }
                this@run["elapsedTime"]?.let { elapsedTime = it as String }
                this@run["errorCode"]?.let { errorCode = it as Int }
                this@run["error"]?.let { error = it as String }
            }
        }
        log.createLogBody()
        return log
    }

    /**
     * Example: 2001 yields the geoip text, and any code outside the ten constants yields an empty
     * string.
     */
    private fun getPredefinedComment(stageCode: Int): String {
        return when (stageCode) {
            INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN -> INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN
            INTERNAL_STAGE_CODE_LOGIN_FIRST -> INTERNAL_STAGE_COMMENT_LOGIN_FIRST
            INTERNAL_STAGE_CODE_INITIALIZE -> INTERNAL_STAGE_COMMENT_INITIALIZE
            INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO -> INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO
            INTERNAL_STAGE_CODE_OPEN_DATABASE -> INTERNAL_STAGE_COMMENT_OPEN_DATABASE
            INTERNAL_STAGE_CODE_UPGRADE_DATABASE -> INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE
            INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG -> INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG
            INTERNAL_STAGE_CODE_TIME_SYNC -> INTERNAL_STAGE_COMMENT_TIME_SYNC
            INTERNAL_STAGE_CODE_SEND_FIRST_LOG -> INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG
            INTERNAL_STAGE_CODE_GEOIP_SYNC -> INTERNAL_STAGE_COMMENT_GEOIP_SYNC
            else -> ""
        }
    }
}
