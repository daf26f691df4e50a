/*
 * Builds the POST request that finishes a stamp, using the token from a wrapped Finish server call
 * under the base class's common headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampFinishRequest(api : NXPStampApi<NXPStampApi.ServerApi.Finish>): NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/finish"
    /**
     * finish_type is always "normal"; only the stamp token changes between calls.
     */
    override var requestValues: Map<String, String> = mapOf(
        "stamp_token" to api.api.stampToken,
        "finish_type" to "normal"
    )
    override val additionalHeaders: Map<String, Any>? = null
}
