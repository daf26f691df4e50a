/*
 * Holds the fields Gson reads from the enter response, each accepting a camelCase key or a
 * snake_case alternate.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * publicKeyData is the only field that may be null, and the delivery_v2 key fills isDeliveryV2.
 */
internal data class NXPStampEnterResponse(
    @SerializedName(value = "clientId", alternate = ["client_id"])
    val clientId: String = "",
    @SerializedName(value = "marketType", alternate = ["market_type"])
    val marketType: String = "",
    @SerializedName(value = "publicKeyData", alternate = ["public_key_data"])
    val publicKeyData: String? = null,
    @SerializedName(value = "isDeliveryV2", alternate = ["delivery_v2"])
    val isDeliveryV2: Boolean = false,
) : NXPStampResponseBase()
