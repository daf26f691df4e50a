package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Whether an e-mail account of the address exists (NXToyIsRegisteredNPAARequest): isRegistered 1,
 * else 0.
 */
class NXToyCheckEmailAccountRegisteredResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var isRegistered: Int = 0
    }
}
