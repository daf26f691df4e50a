/*
 * Parsed reply to the auth-token call; Gson fills authToken from either the authToken or
 * auth_token key, leaving it null when neither is present.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

/** @hide **/
data class NXPCreateAuthTokenResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {

    data class ResultSet(
        @SerializedName(value = "authToken" , alternate = ["auth_token"])
        val authToken: String? = null,
    )
}
