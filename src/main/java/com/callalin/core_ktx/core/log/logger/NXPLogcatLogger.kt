/*
 * Writes log text to Android logcat under one tag: addLog builds a single string and passes it
 * through a rendezvous channel to a coroutine, started in the constructor on Dispatchers.IO, that
 * splits it into chunks and logs each at the matching Log level.
 */
package com.callalin.core_ktx.core.log.logger

import android.util.Log
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel

class NXPLogcatLogger : NXPLogger() {
    private val LOG_CHUNK_SIZE = 2048
    private val TOY_LOG_TAG = "[ToyLog]"

    private val CONTINUE_DELIMITER = "!CONTINUE!"

    /**
     * Default capacity is rendezvous: each send waits until the loop below receives.
     */
    private val channel = Channel<NXPToyLog>()

    init {
        CoroutineScope(Dispatchers.IO).launch {
            for (nxpToyLog in channel) {
                val logText = nxpToyLog.log
                var i = 0
                while (i < logText.length) {
                    // Example: 5000 chars give chunks [0,2048), [2048,4096) and [4096,5000); the
                    // later ones get CONTINUE_DELIMITER prepended.
                    val logChunk = logText.substring(i, i.plus(LOG_CHUNK_SIZE).coerceAtMost(logText.length))
                    val log = if (i > 0) { "$CONTINUE_DELIMITER$logChunk" } else { logChunk }
                    when (nxpToyLog.logLevel) {
                        NXPLogLevel.VERBOSE -> { Log.v(TOY_LOG_TAG, log) }
                        NXPLogLevel.DEBUG -> { Log.d(TOY_LOG_TAG, log) }
                        NXPLogLevel.ERROR -> { Log.e(TOY_LOG_TAG, log) }
                        NXPLogLevel.INFO -> { Log.i(TOY_LOG_TAG, log) }
                        NXPLogLevel.DEVELOP -> { Log.d(TOY_LOG_TAG, log) }
                    }
                    i += LOG_CHUNK_SIZE
                }
            }
        }
    }

    override fun addLog(
        logLevel: NXPLogLevel,
        category: NXPLogCategory?,
        integrationTestCode: String?,
        message: String?,
        featureMap: Map<Any, Any?>?,
        stackTraceInfo: NXPStackTraceInfo
    ) {
        // A null or empty message drops the entry, even with a feature map.
        if (message.isNullOrEmpty()){
            return
        }

        // Example: code "Login" and message "ok" give "<Login> ok ".
        var log = (if (integrationTestCode.isNullOrEmpty()) {
            " "
        } else {
            "<$integrationTestCode> "
        }) + message + " "
        if (!featureMap.isNullOrEmpty()) {
            log += featureMap.toPrettyJsonString()
        }

        log += stackTraceInfo
        // Blocks the caller until the consumer takes the entry, so it also waits while a previous
        // entry is being written.
        runBlocking {
            channel.send(NXPToyLog(logLevel, log))
        }
    }
}
