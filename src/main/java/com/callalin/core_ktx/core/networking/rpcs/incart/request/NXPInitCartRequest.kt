/*
 * Describes the POST that opens a cart for a shop, sending the token with the fixed token type
 * IAS_GAME_TOKEN and the shop id.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPInitCartRequest(
    token: String?,
    shopId: String?
) : NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/cart/init"
    override var requestValues: Map<String, String?> = mapOf(
        "token" to token,
        "token_type" to "IAS_GAME_TOKEN",
        "shop_id" to shopId
    )
    override var pathVariable: List<Pair<*, *>>? = null
    override var additionalHeaders: Map<String, Any>? = null
}
