/*
 * Builds the POST request for a market's product list: the market type from the wrapped call
 * becomes a segment of the path, while the product ids and country values go in the request
 * values.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampMarketProductsRequest(api : NXPStampApi<NXPStampApi.SdkApi.MarketProducts>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * For example, market type "X" gives the path /v1/market/X/products.
     */
    override val path: String = "/v1/market/${api.api.marketType}/products"
    override var requestValues: Map<String, String> = mapOf<String, String>(
        "pids" to api.api.pids,
        "client_id" to api.api.clientId,
        "device_country" to api.api.deviceCountry,
        "market_country" to api.api.marketCountry
    )
    override val additionalHeaders: Map<String, Any>? = null
}
