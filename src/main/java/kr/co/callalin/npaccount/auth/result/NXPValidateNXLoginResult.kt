package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The check of an nxcom id and password (NXPValidateNXLoginRequest); for an inactive account the
 * member it belongs to (guid, memberId, memberType).
 */
class NXPValidateNXLoginResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var guid: String = ""

        @JvmField
        var memberId: String = ""

        @JvmField
        var memberType: Int = 0
    }
}
