/*
 * Maps the numeric agreement status in consent JSON to enum values, with Unknown as -1.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model

import com.google.gson.annotations.SerializedName

enum class NXPUserConsentAgreementStatus(val value: Int) {
    Unknown(-1),

    @SerializedName("0")
    None(0),

    @SerializedName("1")
    Agree(1),

    @SerializedName("2")
    Disagree(2);
}
