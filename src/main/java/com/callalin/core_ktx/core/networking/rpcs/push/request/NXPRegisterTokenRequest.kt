/*
 * Describes push-token registration: it targets /sdk/push/token on the push server and sends the
 * tokens, device identifiers and locale.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.preference.NXToyCommonPreferenceController

internal class NXPRegisterTokenRequest(
    val serviceId: String,
    val pushToken: String,
    val npToken: String,
    val country: String,
    val loc: String
) : NXPPushRequestBase() {

    override val pathVariable: List<Pair<String, Any>>? = null

    override val path: String = "/sdk/push/token"

    /**
     * Built once at construction; both UUIDs and the app id come from the shared preference
     * controller, while platform is always the string "1".
     */
    override var requestValues: Map<String, Any>? = NXToyCommonPreferenceController.getInstance().let { preferenceController ->
        mapOf(
            "svcID" to serviceId,
            "npToken" to npToken,
            "ldid" to preferenceController.getUUID2(),
            "udid" to preferenceController.getUUID(),
            "pushToken" to pushToken,
            "country" to country,
            "loc" to loc,
            "platform" to "1",
            "appId" to preferenceController.getAppId()
        )
    }
}
