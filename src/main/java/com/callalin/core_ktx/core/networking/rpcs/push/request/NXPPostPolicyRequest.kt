package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

/**
 *
 * @param push : 전송할 push 동의 여부. 미 포함 시 전송 하지 않음. 포함하면 보냄.
 * @param kind : 전송할 kind 동의 여부. 미 포함 시 전송 하지 않음. 포함하면 보냄.
 */
class NXPPostPolicyRequest(
    val push: Map<String, Any>? = null,
    val kind: Map<String, Any>? = null
) : NXPPushRequestBase() {

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    /**
     * Built once at construction, so the service ID, token and UUID are captured at that moment.
     */
    override var requestValues: Map<String, Any>? = buildMap<String, Any> {
        put("svcID", NXPApplicationConfigManager.getInstance().serviceId)
        put("npToken", NXToySessionManager.getInstance().session.nptoken)
        put("udid", NXToyCommonPreferenceController.getInstance().getUUID())
        put("platform", "1")
        // push and kind are sent only when given. A null omits the key rather than sending null.
        push?.let { put("push", it) }
        kind?.let { put("kind", it) }
    }

    override val path: String
        get() = "/sdk/push/policy"
}
