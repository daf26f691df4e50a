/*
 * Builds the POST request to /v1/restore/mp, sending the user id, user type and market type from
 * the wrapped Restore call; the headers come from the base class.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampRestoreRequest(api : NXPStampApi<NXPStampApi.SdkApi.Restore>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/restore/mp"
    override var requestValues: Map<String, String> = mapOf(
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType
    )
    override val additionalHeaders: Map<String, Any>? = null
}
