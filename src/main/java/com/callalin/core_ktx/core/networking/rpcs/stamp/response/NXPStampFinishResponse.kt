/*
 * Holds the finish response's stamp token, which Gson reads from stampToken or stamp_token, and
 * which is empty by default.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampFinishResponse(
    @SerializedName(value = "stampToken", alternate = ["stamp_token"])
    var stampToken: String = ""
) : NXPStampResponseBase()
