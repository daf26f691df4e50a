package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The second factor that guards a user's sign-in (securityState) with its id, and the member the
 * platform found.
 */
class NXToyGetUserSecurityInfoResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var securityState: Int = 0

        @JvmField
        var securityId: String = ""

        @JvmField
        var guid: String = ""

        @JvmField
        var memberId: String = ""

        @JvmField
        var memberType: Int = 0
    }

    enum class SecurityState(val value: Int) {
        NOT_OTP_USER(0),
        JPPC_OTP_USER(1),
        ARENA_OTP_USER(2),
        ARENA_SMS_USER(3),
        ARENA_EMAIL_USER(4),
        ARENA_TRUSTED_DEVICE_USER(5)
    }
}
