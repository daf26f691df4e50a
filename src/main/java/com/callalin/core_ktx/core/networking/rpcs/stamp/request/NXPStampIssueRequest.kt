/*
 * Builds the POST request for the issue endpoint from a wrapped Issue call. The init block starts
 * with ten fixed keys, adds optional keys only when their values pass a check, then stores a
 * read-only copy in requestValues.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampIssueRequest(api : NXPStampApi<NXPStampApi.SdkApi.Issue>):
    NXPStampRequestBase(api.api.ticket) {
    override val pathVariable: List<Pair<Any, Any?>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/issue"
    /**
     * It has no initializer, so Kotlin requires the init block to assign it before construction
     * finishes.
     */
    override var requestValues: Map<String, Any?>

    init {
        // These ten keys are always present, whatever their values.
        val params = mutableMapOf<String, Any?>(
            "client_id" to api.api.clientId,
            "package_name" to api.api.packageName,
            "user_id" to api.api.userId,
            "user_type" to api.api.userType,
            "market_type" to api.api.marketType,
            "product_id" to api.api.productId,
            "issue_type" to api.api.issueType,
            "game_meta" to api.api.gameMeta,
            "service_payload" to api.api.servicePayload,
            "stamp_payload" to api.api.stampPayload,
        )

        // Optional values are only sent when present and non-empty
        api.api.productName.takeIf { it?.isNotEmpty() == true }?.let { params.put("product_name", api.api.productName)}
        api.api.price.takeIf { it?.isNotEmpty() == true }?.let { params.put("price", api.api.price)}
        api.api.productMeta.takeIf { it?.isNotEmpty() == true }?.let { params.put("product_meta", api.api.productMeta)}
        // A non-empty flag other than "Y" or "N" still sends the key, but with an empty string;
        // for example, "y" becomes "".
        api.api.presentFlag.takeIf { it?.isNotEmpty() == true }?.let { params.put("present_flag", if (api.api.presentFlag == "Y" || api.api.presentFlag == "N") api.api.presentFlag else "")}
        api.api.presentMeta.takeIf { it?.isNotEmpty() == true }?.let { params.put("present_meta", api.api.presentMeta)}
        api.api.inflowPath.takeIf { it?.isNotEmpty() == true }?.let { params.put("inflow_path", api.api.inflowPath)}
        // Quantity is sent only above 1, as a string: 0, 1 or negative values leave the key out,
        // and 3 is sent as "3".
        if(api.api.quantity > 1) {
            params.put("quantity", api.api.quantity.toString())
        }
        api.api.cartId.takeIf { it?.isNotEmpty() == true }?.let { params.put("cart_id", api.api.cartId)}
        // toMap copies into a new read-only map, so params stays local to this block.
        requestValues = params.toMap()
    }
    override val additionalHeaders: Map<String, Any>? = null
}
