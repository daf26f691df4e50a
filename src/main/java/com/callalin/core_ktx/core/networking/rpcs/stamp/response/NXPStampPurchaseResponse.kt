/*
 * Carries the stamp id and token from a purchase reply, read from camelCase or snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampPurchaseResponse (
    @SerializedName(alternate = ["stamp_id"], value = "stampId") var stampId: String = "",
    @SerializedName(alternate = ["stamp_token"], value = "stampToken") var stampToken: String = ""
) : NXPStampResponseBase()
