/*
 * Builds the GET request for the enter endpoint from a wrapped Enter call; the base class sets the
 * ticket header and base URL before these properties are initialized.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampEnterRequest(api : NXPStampApi<NXPStampApi.SdkApi.Enter>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/v1/enter"
    /**
     * Market type, client id and package name are non-null Strings, so each key is always
     * included.
     */
    override var requestValues : Map<String, String> = mapOf<String, String>(
        "market_type" to api.api.marketType,
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName
    )
    override val additionalHeaders: Map<String, Any>? = null
}
