package kr.co.callalin.npaccount.sns.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Whether a messenger account is connected to the signed-in account
 * (NXPKakaoSocialManager.getConnectionStatus).
 */
class NXPKakaoConnectionStatusResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var isConnected: Boolean = false
    }
}
