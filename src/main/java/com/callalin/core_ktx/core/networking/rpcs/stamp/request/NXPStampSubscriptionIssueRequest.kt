/*
 * Builds the POST body for issuing a subscription: the constructor copies ten fields from the
 * wrapped SDK call into requestValues and passes that call's ticket to NXPStampRequestBase. Path
 * variables and extra headers are always null here.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

internal class NXPStampSubscriptionIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>) : NXPStampRequestBase(api.api.ticket) {
    override var requestValues: Map<String, String?>
    override val path: String = "/v1/subscription/issue"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val pathVariable: List<Pair<String?, String?>>?
        get() = null
    override val additionalHeaders: Map<String, Any?>?
        get() = null

    init {
        val sdkApi = api.api

        // Keys are the wire names, values may be null, and stampPayload goes out under
        // subscription_payload rather than a stamp key.
        requestValues = mapOf(
            "client_id" to sdkApi.clientId,
            "package_name" to sdkApi.packageName,
            "user_id" to sdkApi.userId,
            "user_type" to sdkApi.userType,
            "market_type" to sdkApi.marketType,
            "product_id" to sdkApi.productId,
            "issue_type" to sdkApi.issueType,
            "game_meta" to sdkApi.gameMeta,
            "service_payload" to sdkApi.servicePayload,
            "subscription_payload" to sdkApi.stampPayload
        )
    }
}
