package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The ad text-message policy (the phone-number policy): its name and whether the user agreed.
 */
class NXPGetAdMessagePolicyResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = text
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var name: String? = ""

        @JvmField
        var enable: Boolean = false
    }
}
