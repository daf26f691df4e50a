/*
 * Builds the POST request for a stamp's status, sending only the stamp id from the wrapped
 * StampStatus call; the ticket header and Store base URL come from NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampStatusRequest(api : NXPStampApi<NXPStampApi.SdkApi.StampStatus>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/stamp/status"
    override var requestValues: Map<String, String> = mapOf(
        "stamp_id" to api.api.stampId
    )
    override val additionalHeaders: Map<String, Any>? = null
}
