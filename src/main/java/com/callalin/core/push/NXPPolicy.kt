package com.callalin.core.push

import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * 푸시 정책 클래스
 *
 */

data class NXPPolicy(
    var type: Int = 0,
    var title: String? = null,
    var status: Int = POLICY_NONE,
    var termsList: List<NXToyTerm> = listOf(),
    val isAgreeToast: Int = 0,
    val isDisagreeToast: Int = 0
) {
    companion object {
        /**
         * Allowed values for status. A new policy starts as POLICY_NONE, meaning neither agreed
         * nor disagreed.
         */
        const val POLICY_NONE: Int = 0
        const val POLICY_AGREE: Int = 1
        const val POLICY_DISAGREE: Int = 2

        const val CODE_POLICY_TYPE_PHONE_NUMBER: Int = 1 // 휴대폰 전화번호 연락 푸시 정책
        const val CODE_POLICY_TYPE_EMAIL: Int = 2 // 이메일 푸시 정책
        const val CODE_POLICY_TYPE_FUNDS_SETTLEMENT: Int = 3 // 자금정산 정책
        const val CODE_POLICY_TYPE_AD_PUSH: Int = 4 // Ad Push 정책
        const val CODE_POLICY_TYPE_NIGHT_PUSH: Int = 5 // Night Push 정책
        const val CODE_POLICY_TYPE_NEXON_OPEN_API: Int = 6 // NEXON Open API 정책
    }

    /**
     * Falls back to an empty JSON object when serialization returns null, so toString never
     * returns null.
     */
    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"
}
