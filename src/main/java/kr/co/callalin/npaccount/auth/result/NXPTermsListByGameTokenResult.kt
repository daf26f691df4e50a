package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm

/**
 * The terms of the user whose game token (npToken) asked (NXPGetTermsListByGameTokenRequest):
 * termsAgree, the terms still to agree to.
 */
class NXPTermsListByGameTokenResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var termsAgree: List<NXToyTerm> = emptyList()
    }
}
