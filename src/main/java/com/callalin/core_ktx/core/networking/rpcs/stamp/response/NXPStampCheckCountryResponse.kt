/*
 * Holds the country check result Gson reads from isPurchasable or is_purchasable, with true as the
 * constructor default.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampCheckCountryResponse(
    @SerializedName(value = "isPurchasable", alternate = ["is_purchasable"])
    val isPurchasable: Boolean = true
) : NXPStampResponseBase()
