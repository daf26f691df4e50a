/*
 * Holds the cart init reply; Gson fills the id from either the cartId or the cart_id key.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.google.gson.annotations.SerializedName

data class NXPInitCartResponse(
    @SerializedName(value = "cartId", alternate = ["cart_id"]) val cartId: String = "",
    val status : String = ""
) : NXPIncartResponseBase()
