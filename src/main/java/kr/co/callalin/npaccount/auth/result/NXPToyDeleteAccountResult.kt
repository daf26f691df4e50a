package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The platform's answer to an account deletion (NXPDeleteAccountRequest): for an account it can't
 * delete, the customer center's page (csUrl).
 */
class NXPToyDeleteAccountResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var csUrl: String? = null
    }
}
