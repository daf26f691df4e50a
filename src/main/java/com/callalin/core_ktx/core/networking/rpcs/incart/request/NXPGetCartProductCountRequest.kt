/*
 * Describes the POST that asks for the number of products in one cart, identified only by the cart
 * id sent in the request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPGetCartProductCountRequest(
    cartId: String?
): NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/cart/count"
    override var requestValues: Map<String, String?> = mapOf("cart_id" to cartId)

    override var pathVariable: List<Pair<*, *>>? = null
    override var additionalHeaders: Map<String, Any>? = null
}
