/*
 * Models a stamp restore reply as a list of restore transactions. Each transaction carries its
 * stamp id, token, status code, payload strings and the products, with quantities, that it covers.
 * Every field defaults to empty or zero and accepts camelCase or snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampRestoreResponse (
    @SerializedName(alternate = ["restore_stamps"], value = "restoreStamps") var restoreStamps: List<RestoreTransaction> = emptyList()
) : NXPStampResponseBase() {
    data class RestoreTransaction(
        var products: List<RestoreProduct> = emptyList(),
        @SerializedName(alternate = ["tx_status"], value = "txStatus") var txStatus: Int = 0,
        @SerializedName(alternate = ["stamp_id"], value = "stampId") var stampId: String = "",
        @SerializedName(alternate = ["stamp_token"], value = "stampToken") var stampToken: String = "",

        @SerializedName(alternate = ["service_payload"], value = "servicePayload") var servicePayload: String = "",
        @SerializedName(alternate = ["stamp_payload"], value = "stampPayload") var stampPayload: String = "",
    )
    data class RestoreProduct(
        @SerializedName(alternate = ["product_id"], value = "productId") var productId: String = "",
        var quantity: Int = 0,
    )
}
