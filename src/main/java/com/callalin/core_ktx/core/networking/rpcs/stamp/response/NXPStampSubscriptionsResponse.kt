/*
 * Holds a list of subscription transactions from Gson, with each element's fields read from
 * camelCase or snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampSubscriptionsResponse(
    var subscriptions: List<SubscriptionTransaction> = listOf(),
) : NXPStampResponseBase() {

    data class SubscriptionTransaction(
        @SerializedName(value = "subscriptionKey", alternate = ["subscription_key"])
        var subscriptionKey: String = "",

        @SerializedName(value = "productId", alternate = ["product_id"])
        var productId: String = "",

        @SerializedName(value = "purchaseDateMs", alternate = ["purchase_date_ms"])
        var purchaseDateMs: String = "",

        @SerializedName(value = "userId", alternate = ["user_id"])
        var userId: String = "",

        var state: String = "",

        @SerializedName(value = "expireDateMs", alternate = ["expire_date_ms"])
        var expireDateMs: String = "",

        @SerializedName(value = "cancelDateMs", alternate = ["cancel_date_ms"])
        var cancelDateMs: Int = 0,

        @SerializedName(value = "servicePayload", alternate = ["service_payload"])
        var servicePayload: String = "",
    )
}
