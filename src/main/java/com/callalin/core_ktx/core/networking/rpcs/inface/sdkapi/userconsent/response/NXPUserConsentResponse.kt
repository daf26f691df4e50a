package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

/**
 * 약관 동의 요청 응답
 */
open class NXPUserConsentResponse(
    val result : NXPUserConsentResponse.ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * Defaults let a reply without these keys parse as status None with a null agreedAt. Both
     * camelCase and snake_case keys are accepted.
     */
    data class ResultSet(
        @SerializedName(alternate = ["agreement_status"], value = "agreementStatus")
        val agreementStatus : NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None, // 전체 동의 여부
        @SerializedName(alternate = ["agreed_at"], value = "agreedAt")
        val agreedAt : String? = null, // 전체 동의 했던 컨텐츠의 마지막 동의 일시, 안한 케이스는 null
    )
}
