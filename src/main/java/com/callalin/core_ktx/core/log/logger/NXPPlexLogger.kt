/*
 * Collects log entries, turns each into a JSON record with personal data masked, and posts it over
 * HTTP through a shared in-memory queue. addLog builds the record on a background coroutine, then
 * either posts it at once and puts it at the queue's head, or appends it for later. A timer
 * started when the object is created sweeps the queue every minute and posts unsent entries. Every
 * change to the queue goes through scheduleCoroutineAtFixedRate and holds the one shared mutex, so
 * building, sweeping and removal after a response never overlap. An entry leaves the queue only
 * when the server responds; a failed call clears its in-flight flag so the next sweep retries it.
 */
package com.callalin.core_ktx.core.log.logger

import android.os.Build
import com.callalin.core_ktx.core.log.NXPLogBaseData
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.rpcs.log.NXPPlexLoggingRequest
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.reflect.full.memberProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import android.os.Bundle
import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import kotlin.time.Duration

object NXPPlexLogger : NXPLogger() {
    private const val MAXIMUM_LOG_BUFFER_SIZE = 1000
    private const val MAXIMUM_SEND_LOG_COUNT = 200
    val logBuffer = LinkedList<NXPPlexLoggingRequest>()
    /**
     * Milliseconds times 10000 plus a random value from 0 to 9998. For example, 5000 ms and a
     * random 42 give the ID "50000042".
     */
    val instanceID = (System.currentTimeMillis() * 10000 + Random(System.currentTimeMillis()).nextInt(9999)).toString()
    /**
     * Lets the periodic sweep send entries below INFO; the immediate post in addLog does not check
     * it.
     */
    private var sendToServer = false

    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .build()
    }

    private fun enqueueRequest(toyLogRequest: NXPPlexLoggingRequest) {
        // Posts the entry's JSON text asynchronously. isSentLog stays true while the call is in
        // flight, so the sweep skips the entry.
        okHttpClient.newCall(Request.Builder().url(toyLogRequest.baseUrl).post(toyLogRequest.toyLog.log.toByteArray().toRequestBody("application/json; charset=utf-8".toMediaType())).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Clearing the flag puts the entry back in line for the next sweep; it stays in
                // the buffer.
                toyLogRequest.isSentLog = false
            }
            override fun onResponse(call: Call, response: Response) {
                // Any response, including an HTTP error status, counts as delivered; the response
                // is closed to release the connection.
                response.close()
                // With a zero period this runs once, under the shared mutex, so removal never
                // interleaves with the sweep's iteration or with insertions from addLog.
                CoroutineScope(Dispatchers.IO).scheduleCoroutineAtFixedRate(0.toDuration(DurationUnit.SECONDS)) {
                    logBuffer.remove(toyLogRequest)
                }
            }
        })
    }

    fun setSendToServer(sendToServer: Boolean) {
        this.sendToServer = sendToServer
    }

    fun sendLogToServer(request: NXPPlexLoggingRequest) {
        // Set before the call is queued, so a sweep that runs before the response does not post
        // the same entry again.
        request.isSentLog = true
        enqueueRequest(request)
    }

    init {
        // Periodically sends pending logs; logs below INFO are only sent while sending to server is enabled.
        CoroutineScope(Dispatchers.IO).scheduleCoroutineAtFixedRate(60.toDuration(DurationUnit.SECONDS), 60.toDuration(DurationUnit.SECONDS)) {
            var sendLogCount = 0
            for (logRequest in logBuffer.iterator()) {
                // Checked before each send, so one sweep sends up to 201 entries: counts 0 through
                // 200 pass, and the loop breaks at 201.
                if (sendLogCount > MAXIMUM_SEND_LOG_COUNT) {
                    break
                }
                if (logRequest.isSentLog) {
                    continue
                }
                if (logRequest.toyLog.logLevel.value >= NXPLogLevel.INFO.value) {
                    sendLogCount++
                    sendLogToServer(logRequest)
                } else if (sendToServer) {
                    sendLogCount++
                    sendLogToServer(logRequest)
                } else {
                    // With sending disabled, the sweep stops at the first unsent entry below INFO,
                    // so every entry behind it waits for a later sweep.
                    break
                }
            }
        }
    }

    override fun addLog(logLevel: NXPLogLevel, category: NXPLogCategory?, integrationTestCode: String?, message: String?, featureMap: Map<Any, Any?>?, stackTraceInfo: NXPStackTraceInfo) {
        // Levels whose value is below DEBUG are dropped outright.
        if (logLevel.value < NXPLogLevel.DEBUG.value) {
            return
        }
        if (logLevel.value < NXPLogLevel.INFO.value) {
            // Low-level entries are dropped while the buffer holds more than 1000 requests. The
            // size is read here, before the entry is added asynchronously.
            if (logBuffer.size > MAXIMUM_LOG_BUFFER_SIZE) {
                return
            }
        }
        // The record is built and queued on the IO dispatcher under the shared mutex, so the
        // caller returns at once.
        CoroutineScope(Dispatchers.IO).scheduleCoroutineAtFixedRate(0.toDuration(DurationUnit.SECONDS)) {
            @Suppress("UNCHECKED_CAST")
            val logEntries = LinkedHashMap(maskPersonalDataInObject(featureMap) as Map<Any, Any?>? ?: emptyMap())
            logEntries["message"] = message?.let {
                // A blank or null message is stored as an empty string.
                if (it.trim().isNotEmpty()) it else ""
            } ?: ""
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            // A new formatter on each call, set to UTC, gives the creation time to the
            // millisecond.
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            logEntries["createDate"] = simpleDateFormat.format(Calendar.getInstance().time)
            logEntries["logLevel"] = logLevel.toString()
            logEntries["log_type"] = NXPLogBaseData.plexIndexPatternKey + "-" + when (logLevel) {
                // DEBUG and INFO share the same suffix.
                NXPLogLevel.DEBUG, NXPLogLevel.INFO -> "debug"
                NXPLogLevel.ERROR -> "error"
                NXPLogLevel.DEVELOP, NXPLogLevel.VERBOSE -> "verbose"
            }
            logEntries["className"] = stackTraceInfo.className
            logEntries["methodName"] = stackTraceInfo.methodName
            logEntries["lineNumber"] = stackTraceInfo.lineNumber
            logEntries["instanceID"] = instanceID
            logEntries["uuid"] = NXPLogBaseData.uuid
            logEntries["uuid2"] = NXPLogBaseData.uuid2
            integrationTestCode?.let {
                // Added only when the code is not blank.
                if (integrationTestCode.trim().isNotEmpty()) {
                    logEntries["integrationTestCode"] = integrationTestCode
                }
            }
            logEntries["serviceID"] = NXPLogBaseData.serviceId
            logEntries["npsn"] = NXPLogBaseData.userId
            logEntries["deviceModel"] = Build.MODEL
            logEntries["systemVersion"] = Build.VERSION.RELEASE
            logEntries["toyVersion"] = "1.6.15"
            logEntries["userAgent"] = NXPLogBaseData.userAgent
            category?.let {
                logEntries["category"] = it.major
                logEntries["subCategory"] = it.sub
            }
            val request = NXPPlexLoggingRequest(NXPToyLog(logLevel, logEntries.toJsonString()))
            // Levels above DEBUG go to the head of the buffer and are posted right away. DEBUG
            // entries are appended and wait for the periodic sweep.
            if (logLevel.value > NXPLogLevel.DEBUG.value) {
                logBuffer.offerFirst(request)
                sendLogToServer(request)
            } else {
                logBuffer.add(request)
            }
        }
    }
}

/**
 * Shared by every action run through scheduleCoroutineAtFixedRate, so those actions run one at a
 * time.
 */
val mutex = Mutex()
/**
 * Uses reflection to map each member property's name to its value, read from this instance.
 */
inline fun <reified T : Any> T.asMap(): Map<String, Any?> {
    val props = this::class.memberProperties
        .map {
            it.name to it
        }.toMap()

    return props.keys.associateWith { props[it]?.call(this) }
}

internal fun maskPersonalDataInObject(sourceObjects: Any?): Any? {

    // Null and boxed primitive values pass through unchanged.
    if (sourceObjects == null
        || sourceObjects::class.java.isPrimitive
        || sourceObjects is Byte
        || sourceObjects is Short
        || sourceObjects is Int
        || sourceObjects is Long
        || sourceObjects is Float
        || sourceObjects is Double
        || sourceObjects is Char
        || sourceObjects is Boolean
        || sourceObjects is Void
    ) {
        return sourceObjects
    }

    if (sourceObjects is String) {
        // Strings containing an email are replaced by getMaskedEmail's result; other strings pass
        // through.
        return when (sourceObjects.containsEmail()) {
            true -> sourceObjects.getMaskedEmail()
            else -> sourceObjects
        }
    }

    // A data-class instance becomes a map of its property names and is then masked as a map.
    if (sourceObjects::class.isData) {
        val obj = sourceObjects.asMap()
        return maskPersonalDataInObject(obj)
    }

    if (sourceObjects is Bundle) {
        // Null bundle values become the string "null" before the map is masked.
        val hashMap = sourceObjects.keySet().associateBy({ it }, { sourceObjects.get(it) ?: "null" })
        return maskPersonalDataInObject(hashMap)
    }

    // Only a List is walked item by item; other collections such as a Set fall through to
    // toString.
    if (sourceObjects is List<*>) {
        return sourceObjects.map { item ->
            maskPersonalDataInObject(item)
        }
    }

    if (sourceObjects is Map<*, *>)  {

        // A String key matching a listed name, ignoring case, has its value replaced by "hidden".
        // Null keys are dropped, a null masked value becomes "null", and other values are masked
        // recursively. For example, {"TOKEN": "abc", "n": null} becomes {"TOKEN": "hidden", "n":
        // "null"}.
        return mutableMapOf<Any?, Any?>().also {
            val array = arrayOf(
                "pw", "password",
                "pass_word", "passwd",
                "token", "thirdPartyToken", "accessToken", "key_accessToken", "nptoken", "access_Token",
                "PhoneNumber", "Phone_Number"
            )
            for (sourceKey in sourceObjects.keys) {
                sourceKey ?: continue
                var matched = false;
                if (sourceKey is String) {
                    for (i in array) {
                        if (sourceKey.equals(i, true)) {
                            it[sourceKey] = "hidden"
                            matched = true;
                            break
                        }
                    }
                }
                if (matched) {
                    continue
                }
                val maskedAny = maskPersonalDataInObject(sourceObjects[sourceKey])
                if (maskedAny == null) {
                    it[sourceKey] = "null"
                } else {
                    it[sourceKey] = maskedAny
                }
            }
            return it
        }
    }

    // Any other type is logged as its toString text.
    return sourceObjects.toString()
}

fun CoroutineScope.scheduleCoroutineAtFixedRate(
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
    action: RunnableCoroutine
) {
    // Waits initialDelay, then launches each run in its own child coroutine, which holds the
    // shared mutex. The delay starts right after that launch, so a slow run does not shift the
    // schedule; the next run just waits on the mutex.
    launch {
        delay(initialDelay)
        // A zero period runs the action only once
        do {
            launch {
                mutex.withLock {
                    action.run()
                }
            }
            delay(period)
        } while (period != Duration.ZERO)
    }
}

/**
 * Serializes the LinkedHashMap built in addLog, which is a HashMap subclass.
 */
internal fun <K, V> HashMap<K, V>.toJsonString(): String {
    return JSONObject(this).toString()
}
