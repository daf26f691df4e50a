package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

/**
 * 약관 동의 팝업 조회 응답
 */
data class NXPGetConsentPopupResponse(
    val result : NXPGetConsentPopupResponse.ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * All fields have defaults, so Gson can build this when keys are missing. Status falls back to
     * None and the other fields to null. Both camelCase and snake_case keys are accepted.
     */
    data class ResultSet(
        val id : String? = null, // 팝업 id
        val gid : String? = null, // 게임 gid
        val placement_code : String? = null, // 약관 팝업 구분값
        val button_type : String? = null, // 설정된 버튼 타입
        val contents_info : NXPConsentPopupContentsInfo? = null, // 컨텐츠 정보
        @SerializedName(alternate = ["agreement_status"], value = "agreementStatus")
        val agreementStatus : NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None, // 전체 동의 여부
        @SerializedName(alternate = ["agreed_at"], value = "agreedAt")
        val agreedAt : String? = null, // 전체 동의 했던 컨텐츠의 마지막 동의 일시, 안한 케이스는 null
    )
}
