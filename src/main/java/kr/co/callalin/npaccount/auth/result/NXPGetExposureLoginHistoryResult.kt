package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Whether the signed-in user shows in login histories (NXPGetExposureLoginHistoryRequest):
 * exposure 1 or 0.
 */
class NXPGetExposureLoginHistoryResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var exposure = 0
    }
}
