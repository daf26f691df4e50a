/*
 * Holds the subscription link reply; Gson reads either key spelling into subscriptionId and userId
 * and writes the camelCase one when serializing.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampSubscriptionLinkResponse(
    @SerializedName(value = "subscriptionId", alternate = ["subscription_id"])
    var subscriptionId: String = "",

    @SerializedName(value = "userId", alternate = ["user_id"])
    var userId: String = "",
) : NXPStampResponseBase()
