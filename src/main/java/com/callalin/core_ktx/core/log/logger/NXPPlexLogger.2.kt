package com.callalin.core_ktx.core.log.logger

import android.os.Bundle
import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import kotlin.time.Duration

/**
 * Shared by every scheduled action, so actions from separate schedules never run at the same time.
 */
val mutex = Mutex()
inline fun <reified T : Any> T.asMap(): Map<String, Any?> {
    val props = T::class.members
        .map {
            it.name to it
        }.toMap()

    return props.keys.associateWith { props[it]?.call(this) }
}

/**
 * Values are returned unchanged if primitive, masked if they are strings containing an email,
 * walked recursively if containers, and turned into text otherwise.
 */
internal fun maskPersonalDataInObject(sourceObjects: Any?): Any? {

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
        return when (sourceObjects.containsEmail()) {
            true -> sourceObjects.getMaskedEmail()
            else -> sourceObjects
        }
    }

    if (sourceObjects::class.isData) {
        val obj = sourceObjects.asMap()
        return maskPersonalDataInObject(obj)
    }

    if (sourceObjects is Bundle) {
        // Null bundle values become the text "null", so the key still appears in the output.
        val hashMap = sourceObjects.keySet().associateBy({ it }, { sourceObjects.get(it) ?: "null" })
        return maskPersonalDataInObject(hashMap)
    }

    if (sourceObjects is List<*>) {
        return sourceObjects.map { item ->
            maskPersonalDataInObject(item)
        }
    }

    if (sourceObjects is Map<*, *>)  {

        return mutableMapOf<Any?, Any?>().also {
            val array = arrayOf(
                "pw", "password",
                "pass_word", "passwd",
                "token", "thirdPartyToken", "accessToken", "key_accessToken", "nptoken", "access_Token",
                "PhoneNumber", "Phone_Number"
            )
            for (sourceKey in sourceObjects.keys) {
                // Null keys are dropped from the result.
                sourceKey ?: continue
                var matched = false;
                if (sourceKey is String) {
                    for (i in array) {
                        // Case is ignored, so "PASSWORD" matches too. The value is replaced
                        // without being walked.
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
                // Nulls are stored as the text "null", in line with bundle values.
                if (maskedAny == null) {
                    it[sourceKey] = "null"
                } else {
                    it[sourceKey] = maskedAny
                }
            }
            return it
        }
    }

    return sourceObjects.toString()
}

fun CoroutineScope.scheduleCoroutineAtFixedRate(
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
    action: RunnableCoroutine
) {
    launch {
        delay(initialDelay)
        // A zero period runs the action only once
        do {
            // A child launch means the period runs from each start, not from each finish.
            // Overlapping runs wait on the mutex.
            launch {
                mutex.withLock {
                    action.run()
                }
            }
            delay(period)
        } while (period != Duration.ZERO)
    }
}

internal fun <K, V> HashMap<K, V>.toJsonString(): String {
    return JSONObject(this).toString()
}
