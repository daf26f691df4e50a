package kr.co.callalin.npaccount.auth.result.internal

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo

/**
 * The result of a sign-in: the user (guid) and token the platform issued, how the sign-in ended
 * (loginResultType, NXPSignInResultType), the terms the user has to agree to, and for the errors
 * that need them, the previous member (migration) or the time left before a withdrawal.
 */
class ToyLoginResult @JvmOverloads constructor(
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
        var npToken: String = ""

        @JvmField
        var loginResultType: Int = 0

        @JvmField
        var termsAgree: List<NXToyTerm> = listOf()

        @JvmField
        var sessionToken: String = ""

        @JvmField
        var npaCode: String = ""

        @JvmField
        var umKey: String = ""

        @JvmField
        var nkUserInfo: NexonUserInfo? = null

        @JvmField
        var prevGuid: String = ""

        @JvmField
        var prevMemberId: String = ""

        @JvmField
        var prevMemberType: Int = 0

        @JvmField
        var withdrawExpiresIn: Long = 0

        /** NeedToSelectPrimaryPlatform: the choice's token and the account's two platforms (type, user id). */
        @JvmField
        var ppToken: String = ""

        @JvmField
        var primaryPlatformType: String = ""

        @JvmField
        var primaryPlatformUserId: String = ""

        @JvmField
        var nexonPlatformType: String = ""

        @JvmField
        var nexonPlatformUserId: String = ""
    }
}
