/*
 * Describes the POST that adds products to a cart, sending the cart id, the list of product maps
 * and a fixed "mobile" add_path as the request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPAddCartItemRequest(
    cartId: String?,
    products: List<Map<String, Any?>>?
) : NXPIncartRequestBase() {

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/cart/items"
    override var requestValues: Map<String, Any?> = mapOf(
        "cart_id" to cartId,
        "products" to products,
        "add_path" to "mobile")

    override var pathVariable: List<Pair<*, *>>? = null
    override var additionalHeaders: Map<String, Any>? = null
}
