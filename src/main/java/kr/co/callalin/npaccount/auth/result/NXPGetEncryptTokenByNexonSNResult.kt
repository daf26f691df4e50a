package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The signed-in nxcom member's encrypted token for the membership pages (NXPGetEncryptTokenByNexonSNRequest).
 */
class NXPGetEncryptTokenByNexonSNResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var encrypt: String = ""
    }
}
