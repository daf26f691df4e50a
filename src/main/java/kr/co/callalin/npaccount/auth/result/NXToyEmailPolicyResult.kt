package kr.co.callalin.npaccount.auth.result

import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The user's e-mail policy after a get, put or delete: whether the e-mail is subscribed
 * (isSubscription, a policy status) and the policy, with the toasts to show on agreeing or not.
 */
class NXToyEmailPolicyResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var isSubscription: Int = 0

        @JvmField
        var policy: NXPPolicy = NXPPolicy()
    }
}
