package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm

/**
 * The service's terms (NXToyGetTermsListRequest).
 */
class NXToyTermsListResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var terms: List<NXToyTerm> = emptyList()
    }
}
