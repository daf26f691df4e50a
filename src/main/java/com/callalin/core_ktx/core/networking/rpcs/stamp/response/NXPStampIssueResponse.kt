/*
 * Holds the issue response parsed by Gson. encryptedUserId also accepts enc_user_id, and payload
 * has no annotation, so it is read by its own name.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampIssueResponse(
    @SerializedName(value = "stampId", alternate = ["stamp_id"])
    var stampId: String = "",
    @SerializedName(value = "encryptedUserId", alternate = ["enc_user_id"])
    var encryptedUserId: String = "",
    var payload: String = ""
) : NXPStampResponseBase()
