/*
 * Models the reply to a trusted-device check, where service and result may both be absent, and the
 * result holds a status with current and maximum device counts read from snake_case JSON keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

data class NXPValidateTrustedDeviceResponse (
    val service: String? = null,
    val result: ResultSet? = null
) : NXPSdkApiResponseBase() {
    data class ResultSet(
        val status: Int,
        @SerializedName("current_device_count") val currentDeviceCount: Int,
        @SerializedName("max_device_count") val maxDeviceCount: Int
    )
}
