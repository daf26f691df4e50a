/*
 * Holds the parsed reply to the new-record-count request, with a count that defaults to zero.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

internal data class NXPNewRecordNumResponse(
    @SerializedName(value = "result", alternate = ["data"]) val result: ResultSet? = ResultSet()
) : NXPInfaceResponseBase() {
    /**
     * All fields have defaults, so a missing count reads as 0.
     */
    data class ResultSet(val newRecordNum: Int = 0)
}
