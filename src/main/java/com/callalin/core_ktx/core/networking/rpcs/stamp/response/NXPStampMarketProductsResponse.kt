/*
 * Holds the product id list from the market products response, which is empty by default.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

internal data class NXPStampMarketProductsResponse(
    var pids: List<String> = emptyList()
) : NXPStampResponseBase()
