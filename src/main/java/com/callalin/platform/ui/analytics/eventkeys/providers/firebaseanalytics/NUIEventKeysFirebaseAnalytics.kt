/*
 * Sends analytics events to Firebase Analytics, turning an event title into a provider key through
 * the "fAKey" entry from NUIEventKeysKeyLoader. trackingEvent looks up the key. It then either
 * hands the event to trackingPurchase or packs the parameter map into a Bundle and logs it.
 * setUserID forwards a non-empty user ID. Each call gets the FirebaseAnalytics instance from the
 * given context, so this object holds no state between calls.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

/**
 * Tracks events by their event keys through FirebaseAnalytics.
 */
object NUIEventKeysFirebaseAnalytics : NUIEventKeysProvider() {
    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID makes no Firebase call at all.
        if (userID.isNotEmpty()) {
            FirebaseAnalytics.getInstance(applicationContext).setUserId(userID)
        }
    }

    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>) {
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "fAKey")

        // A null or blank key means the title has no Firebase mapping, so the event is written to
        // the debug log and dropped.
        if (eventKey.isNullOrBlank()) {
            ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.")
            return
        }

        // Only the exact title PURCHASE takes the purchase path, which receives the mapped key
        // rather than the title.
        if (eventTitle == "PURCHASE") {
            trackingPurchase(applicationContext, eventKey, parameters)
        } else {
            // An empty map is sent as a null Bundle, so the event is logged with no parameters.
            val bundle = if (parameters.isEmpty()) {
                null
            } else {
                Bundle().apply {
                    // Values of any type other than String, Int, Double, Float, Long or Boolean
                    // match no branch and are left out without notice. A Float is widened to a
                    // double, so 1.5f is stored as 1.5.
                    parameters.forEach { (parameterKey, parameterValue) ->
                        when (parameterValue) {
                            is String -> putString(parameterKey, parameterValue as String)
                            is Int -> putInt(parameterKey, parameterValue as Int)
                            is Double, is Float -> putDouble(parameterKey, (parameterValue as Number).toDouble())
                            is Long -> putLong(parameterKey, parameterValue as Long)
                            is Boolean -> putBoolean(parameterKey, parameterValue as Boolean)
                        }
                    }
                }
            }

            ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : $eventKey, parameters :\n$parameters")

            FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
        }
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any>) {
        // Both value and currency must be present; otherwise nothing is sent to Firebase and
        // nothing is written to the debug log.
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            val bundle = Bundle().apply {
                parameters.forEach { (parameterKey, parameterValue) ->
                    if (parameterKey == "value") {
                        // The value entry is always stored as a double through
                        // getDoublePurchaseValue, whatever its type. Other entries follow the same
                        // type mapping as trackingEvent.
                        putDouble(parameterKey, getDoublePurchaseValue(parameterValue))
                    } else {
                        when (parameterValue) {
                            is String -> putString(parameterKey, parameterValue as String)
                            is Int -> putInt(parameterKey, parameterValue as Int)
                            is Double, is Float -> putDouble(parameterKey, (parameterValue as Number).toDouble())
                            is Long -> putLong(parameterKey, parameterValue as Long)
                            is Boolean -> putBoolean(parameterKey, parameterValue as Boolean)
                        }
                    }
                }
            }

            ToyLog.dd("[FirebaseAnalytics] tracking purchase - eventKey : $eventKey, parameters :\n$parameters")

            FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
        }
    }
}
