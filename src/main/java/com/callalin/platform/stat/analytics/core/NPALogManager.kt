package com.callalin.platform.stat.analytics.core

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult
import com.callalin.platform.stat.analytics.util.NPALogger
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The log sender: keeps the made logs in order (the newest MAX_QUEUED_LOGS) and, every period,
 * posts those waiting as one JSON body {"logs": [...]} to <region domain>/log. A log leaves the
 * queue once the server took it (HTTP 200); without a region domain the logs wait.
 */
object NPALogManager {
    private const val DEFAULT_PERIOD_MILLIS = 10_000L
    private const val MAX_QUEUED_LOGS = 1000
    private const val TIMEOUT_MILLIS = 10_000

    private class QueuedLog(val logType: String, val log: Map<String?, Any?>)

    private val queue = ArrayDeque<QueuedLog>()
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "NPALogSender").apply { isDaemon = true } }
    private var sending: ScheduledFuture<*>? = null
    @Volatile
    private var sendUrl: String? = null

    @JvmStatic
    fun getInstance() = this

    fun start(regionDomain: String?) {
        sendUrl = regionDomain?.takeIf { it.isNotEmpty() }?.let { it.trimEnd('/') + "/log" }
        restartSender(DEFAULT_PERIOD_MILLIS)
    }

    @Synchronized
    fun restartSender(periodMillis: Long) {
        sending?.cancel(false)
        sending = executor.scheduleWithFixedDelay(::send, periodMillis, periodMillis, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    fun enqueue(logType: String, log: Map<String?, Any?>) {
        queue.addLast(QueuedLog(logType, log))
        if (queue.size > MAX_QUEUED_LOGS) queue.removeFirst()
    }

    private fun send() {
        val url = sendUrl ?: return
        val batch = synchronized(this) { queue.toList() }
        if (batch.isEmpty()) return
        val isSent = runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(NXPJsonUtil.toJsonString(mapOf("logs" to batch.map { it.log }))!!.toByteArray()) }
                connection.responseCode == HttpURLConnection.HTTP_OK
            } finally {
                connection.disconnect()
            }
        }.getOrElse { error ->
            NPALogger.e("Sending logs failed: $error")
            false
        }
        if (isSent) {
            synchronized(this) { repeat(batch.size) { if (queue.firstOrNull() in batch) queue.removeFirst() } }
        }
        batch.forEach { NPALogProcessingResult.addResult(it.logType, isSent) }
    }
}
