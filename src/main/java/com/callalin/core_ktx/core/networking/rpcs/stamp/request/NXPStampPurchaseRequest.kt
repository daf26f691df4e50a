/*
 * Builds the POST request for the purchase endpoint from a wrapped Purchase call, sending the
 * stamp id, purchase data and delivery type under the base class's common headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampPurchaseRequest(api : NXPStampApi<NXPStampApi.SdkApi.Purchase>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/purchase"
    override var requestValues: Map<String, String> = mapOf(
        "stamp_id" to api.api.stampId,
        "purchase_data" to api.api.purchaseData,
        "delivery_type" to api.api.deliveryType
    )
    override val additionalHeaders: Map<String, Any>? = null
}
