/*
 * Sends events to NXLog, mapping each event title to its "nxLogKey" entry from
 * NUIEventKeysKeyLoader and passing parameters as a JSON string. Purchase titles go to
 * trackingPurchase, which renames the value and currency fields before sending.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.nxlog

import android.content.Context

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

/**
 * Tracks events by their event keys through NXLog.
 */
object NUIEventKeysNXLog : NUIEventKeysProvider() {
    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>) {
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "nxLogKey")

        // An unmapped title returns without writing to the debug log.
        if (eventKey.isNullOrBlank()) return

        // Both PURCHASE and 1stPurchase take the purchase path.
        if (eventTitle == "PURCHASE" || eventTitle == "1stPurchase") {
            trackingPurchase(applicationContext, eventKey, parameters)
        } else {
            val jsonParameters = if (parameters.isEmpty()) {
                null
            } else {
                NXPJsonUtil.toJsonString(parameters)
            }

            ToyLog.dd("[NXLog] tracking event - eventKey : $eventKey, parameters :\n$parameters")

            NXPNXLog.sendNXLog(eventKey, jsonParameters)
        }
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any>) {
        // If value or currency is missing, the purchase is dropped without any log.
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            // Example: value 9.99 and currency USD become itemunitprice "9.99" (a string, through
            // toString) and currencycode USD. The original two keys are removed, and all other
            // entries pass through unchanged.
            val mutableParameters = parameters.toMutableMap().apply {
                put("itemunitprice", parameters["value"].toString())
                put("currencycode", parameters["currency"]!!)
                remove("value")
                remove("currency")
            }

            ToyLog.dd("[NXLog] tracking purchase - eventKey : $eventKey, parameters :\n${mutableParameters}")

            NXPNXLog.sendNXLog(eventKey, NXPJsonUtil.toJsonString(mutableParameters))
        }
    }
}
