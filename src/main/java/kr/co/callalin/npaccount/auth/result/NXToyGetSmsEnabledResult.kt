package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Whether the user gets the game's text messages (NXPPolicyManager.getSmsEnabled).
 */
class NXToyGetSmsEnabledResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var isEnable: Boolean = false
    }
}
