package com.callalin.platform.stat.analytics.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser
import com.callalin.platform.stat.analytics.log.NPARequestLog
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog
import com.callalin.platform.stat.analytics.log.NXPLog
import kr.co.callalin.npaccount.stats.analytics.NPAnalyticsManager

/**
 * The engine's thread: NPAnalytics hands it each log or setting with a code, and it applies them
 * one at a time, in order, and tells each callback the outcome.
 * Codes: 0 / 1 the initialize log (1: with custom settings), 4 the user, 5 a user extra field,
 * 6 a body field of every log, 7 a log to send, 10 an info_user field, 11 clear info_user,
 * 12 the sender's period, 13 / 14 add / remove a header field.
 */
class NPAMsgHandlerThread private constructor() : HandlerThread("NPAnalytics") {
    private lateinit var handler: Handler

    /**
     * Starts the thread and returns once it takes messages.
     */
    @Synchronized
    fun startAndWait() {
        if (::handler.isInitialized) return
        start()
        handler = Handler(looper) { message -> handle(message); true }
    }

    fun onHandledLog(code: Int, log: NXPLog) {
        handler.obtainMessage(code, log).sendToTarget()
    }

    private fun handle(message: Message) {
        val log = message.obj as NXPLog
        val result = when (message.what) {
            0, 1 -> enqueue(log)
            4 -> NPAUserManager.userInfo = (log as NPAUserInfoRequestLog).userInfo
            5 -> setField(NPAUserManager.userExtraInfo, log)
            6 -> {
                val value = log.logBody[log.logType]
                if (value == null) NPALogInfo.commonBodyInfo.remove(log.logType) else NPALogInfo.commonBodyInfo[log.logType!!] = value
            }
            7 -> enqueue(log)
            10 -> NPAInfoUser.assign(log.logType!!, log.logBody.getValue(log.logType!!))
            11 -> NPAInfoUser.clear()
            12 -> NPALogManager.restartSender((log as NPARequestLog).periodMillis)
            13, 14 -> setField(NPALogInfo.extraCommonFieldInfo, log)
            else -> NXToyErrorCode.NXLOG_INVALID_PARAMETER
        }
        NPACallbackManager.callbackHandler(log.callback, result as? NXToyErrorCode ?: NXToyErrorCode.SUCCESS)
    }

    /**
     * Puts a log in the sender's queue; a developer log under the set level is not sent.
     */
    private fun enqueue(log: NXPLog): NXToyErrorCode {
        if (log.logType.isNullOrEmpty()) return NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE
        val level = log.logBody["level"] as? Int
        if (log.logType == NPAnalyticsManager.LOG_TYPE_DEV && level != null && level < NPALogInfo.devLogLevel) {
            return NXToyErrorCode.SUCCESS
        }
        if (!log.createLog()) return NXToyErrorCode.NXLOG_INVALID_PARAMETER
        NPALogManager.enqueue(log.logType!!, log.log)
        return NXToyErrorCode.SUCCESS
    }

    private fun setField(fields: MutableMap<String, Any?>, log: NXPLog) {
        val key = log.logType ?: return
        val value = log.logBody[key]
        if (value == null) fields.remove(key) else fields[key] = value
    }

    companion object {
        private val shared by lazy { NPAMsgHandlerThread() }

        @JvmStatic
        fun getInstance() = shared
    }
}
