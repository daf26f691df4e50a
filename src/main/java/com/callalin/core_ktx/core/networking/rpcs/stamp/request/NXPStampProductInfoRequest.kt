/*
 * Builds the GET request for one product's info; the market type and product id both go into the
 * path, and requestValues is null, so no values are added.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampProductInfoRequest(api : NXPStampApi<NXPStampApi.SdkApi.Product>): NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override var requestValues: Map<String, Any?>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/v1/${api.api.marketType}/product/${api.api.productId}"
    override val additionalHeaders: Map<String, Any>? = null
}
