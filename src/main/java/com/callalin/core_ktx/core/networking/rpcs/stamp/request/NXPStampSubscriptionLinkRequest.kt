/*
 * Builds the POST request that links a subscription to purchase data: the wrapped SDK call
 * supplies both values for requestValues, and its ticket is passed to NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampSubscriptionLinkRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>) : NXPStampRequestBase(api.api.ticket) {
    override var requestValues: Map<String, String?>
    override val path: String = "/v1/subscription/link"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val pathVariable: List<Pair<String?, String?>>?
        get() = null
    override val additionalHeaders: Map<String, Any?>?
        get() = null

    init {
        val sdkApi = api.api

        // Either value may be null, and the map keeps the key in that case.
        requestValues = mapOf(
            "subscription_id" to sdkApi.subscriptionId,
            "purchase_data" to sdkApi.purchaseData,
        )
    }
}
