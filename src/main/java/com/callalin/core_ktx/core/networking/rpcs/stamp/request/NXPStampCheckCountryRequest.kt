/*
 * Builds the POST request for the country check, taking the ticket and three identifiers from the
 * wrapped CheckCountry call; NXPStampRequestBase supplies the common headers and base URL.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampCheckCountryRequest(api : NXPStampApi<NXPStampApi.SdkApi.CheckCountry>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/check/country"
    /**
     * Every value is a non-null String, so all three keys are always sent.
     */
    override var requestValues : Map<String, String> = mapOf(
        "client_id" to api.api.clientId,
        "user_id" to api.api.userId,
        "item_code" to api.api.itemCode
    )
    override val additionalHeaders: Map<String, Any>? = null
}
