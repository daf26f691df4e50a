/*
 * Builds the GET request that lists subscriptions for one user, passing the wrapped call's ticket
 * to NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampSubscriptionsRequest(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>) : NXPStampRequestBase(api.api.ticket) {
    override var requestValues: Map<String, String?>
    override val path: String = "/v1/subscriptions"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val pathVariable: List<Pair<String?, String?>>?
        get() = null
    override val additionalHeaders: Map<String, Any?>?
        get() = null

    init {
        // The user id is the only request value, and a null id stays in the map as a null value.
        requestValues = mapOf("user_id" to api.api.userId)
    }
}
