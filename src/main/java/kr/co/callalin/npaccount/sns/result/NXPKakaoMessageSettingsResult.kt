package kr.co.callalin.npaccount.sns.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Whether the user lets games send messages, as set on the messenger's settings screen
 * (NXPKakaoSocialManager.showKakaoMessageSettings).
 */
class NXPKakaoMessageSettingsResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var isAllowedMessage: Boolean = false
    }
}
