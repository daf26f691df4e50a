/*
 * Supplies shared defaults for push requests: no additional headers, a header map holding the
 * time-zone offset and configured service id, and the push server address as base URL, leaving
 * path and request values to subclasses.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

abstract class NXPPushRequestBase : NXPRequest {

    override val additionalHeaders: Map<String, Any> = emptyMap()

    /**
     * Filled once when the request is built, so a later time-zone or config change needs a new
     * request.
     */
    override val headers: Map<String, Any> = mutableMapOf<String, Any>().apply {
        this["timeZone"] = NXPDateUtil.getCurrentTimeZoneOffset()
        this["x-toy-service-id"] = NXPApplicationConfigManager.getInstance().getServiceId()
    }

    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push)
}
