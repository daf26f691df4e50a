package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The platform's answer to a passed second factor (NXPValidateSecurityInfoWithNexonOtpRequest):
 * the security token the sign-in carries and the user's security state.
 */
class NXPValidateNexonOtpSecurityInfoResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var toySecurityToken: String = ""

        @JvmField
        var securityState: Int = 0
    }
}
