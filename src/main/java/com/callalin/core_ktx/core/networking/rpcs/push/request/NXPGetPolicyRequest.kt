/*
 * Describes a GET to the push policy path. It sends the locale as a header and the service ID and
 * session token as path variables.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetPolicyRequest(locale: String) : NXPPushRequestBase() {

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val additionalHeaders: Map<String, Any> = mapOf("locale" to locale)

    /**
     * These values are read once, when the request is built. Because this is declared before path,
     * it is already set when path is assembled.
     */
    override val pathVariable: List<Pair<String, String>>? = buildList<Pair<String, String>> {
        add("svcID" to NXPApplicationConfigManager.getInstance().serviceId)
        add("npToken" to NXToySessionManager.getInstance().session.nptoken)
    }

    override var requestValues: Map<String, Any> = emptyMap()

    override val path: String = "/sdk/push/policy/${assembledPaths()}"
}
