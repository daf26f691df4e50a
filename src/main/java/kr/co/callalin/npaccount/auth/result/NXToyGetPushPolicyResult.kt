package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.push.NPPushPolicies

/**
 * The user's push policies (ad push, night push and the game's own), as the push server keeps them.
 */
class NXToyGetPushPolicyResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var policies: NPPushPolicies = NPPushPolicies()
    }
}
