package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The games the signed-in user plays (NXPGetJoinServiceListByNpsnRequest), by name: mobileList and
 * pcList.
 */
class NXPGetJoinServiceListByNpsnResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var mobileList: List<String> = emptyList()

        @JvmField
        var pcList: List<String> = emptyList()
    }
}
