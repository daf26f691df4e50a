/*
 * Describes the push-click report, sent to the click path with the service ID, push ID, device
 * UUID and message ID, all read once when the request is built.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController

class NXPPushClickRequest(
    val pushID: String,
    val messageId: String
) : NXPPushRequestBase() {

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    override var requestValues: Map<String, Any>? = mapOf(
        "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
        "pushID" to pushID,
        "udid" to NXToyCommonPreferenceController.getInstance().getUUID2(),
        "messageId" to messageId,
    )

    override val path: String
        get() = "/sdk/push/click"
}
