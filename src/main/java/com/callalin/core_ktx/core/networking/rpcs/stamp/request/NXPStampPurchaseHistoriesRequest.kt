/*
 * Builds the GET request for purchase histories; the guid from the wrapped call is placed in the
 * path string itself as the npsn query parameter.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampPurchaseHistoriesRequest(api : NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/v1/histories?npsn=${api.api.guid}"
    override val additionalHeaders: Map<String, Any>? = null
}
