package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory

/**
 * The accounts that signed in on this device (NXPGetLoginHistoryRequest).
 */
class NXPToyLoginHistoryResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var histories: List<NXPToyLoginHistory> = listOf()
    }
}
