package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The member number of an nxcom id and password (NXToyGetNexonSNByNXKLoginRequest); for an
 * inactive account the member it belongs to (guid, memberId, memberType).
 */
class NXToyNexonSNResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var nexonSN: Long = 0

        @JvmField
        var guid: String = ""

        @JvmField
        var memberId: String = ""

        @JvmField
        var memberType: Int = 0
    }
}
