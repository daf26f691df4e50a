/*
 * Builds the push-acknowledgement body from the service ID, the device UUID and the caller's
 * fields, and normalizes some of the values.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.extensions.isDigitsOnly

class NXPPushAckRequest(val postBody: Map<String, Any?>) : NXPPushRequestBase() {

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    override val requestValues: Map<String, Any> = buildMap<String, Any> {
        this["svcId"] = NXPApplicationConfigManager.getInstance().serviceId
        this["udid"] = NXToyCommonPreferenceController.getInstance().getUUID2()

        // Caller entries are put after svcId and udid, so a key with the same name replaces them.
        // A null or empty abGroup becomes "0", and a digit-only utc such as "1700" becomes the Int
        // 1700. Any other entry is dropped when it is null or empty.
        postBody.forEach { (key, value) ->
            if (key == "abGroup") {
                this[key] = value?.toString().orEmpty().ifEmpty { "0" }
            } else if (key == "utc" && value != null && value.toString().isDigitsOnly()) {
                this[key] = value.toString().toInt()
            } else {
                if (!(value == null || value.toString().isEmpty())) {
                    this[key] = value
                }
            }
        }
    }

    override val path: String
        get() = "/sdk/push/ack"
}
