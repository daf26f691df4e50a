/*
 * Reports a stamp's transaction status as an integer code alongside its stamp id, and accepts
 * either key style.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampStatusResponse(
    @SerializedName(alternate = ["stamp_id"], value = "stampId") var stampId: String = "",
    @SerializedName(alternate = ["tx_status"], value = "txStatus") var txStatus: Int = 0
) : NXPStampResponseBase()
