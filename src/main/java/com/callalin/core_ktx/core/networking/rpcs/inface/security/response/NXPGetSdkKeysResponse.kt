/*
 * Models the reply to an SDK key request: a service name that defaults to a fixed string, and a
 * result whose api_keys JSON object is read as a string-to-string map.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPGetSdkKeysResponse(
    val service: String = "sdk-use-case-svc",
    val result: ResultSet
) : NXPSdkApiResponseBase() {
    data class ResultSet(
        @SerializedName("api_keys")
        val apiKeys: Map<String, String>
    )
}
