package kr.co.callalin.npaccount.auth.result

import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The policies shown to the signed-in user (NXToyGetPolicyListRequest): each one's type, title,
 * status (0 none, 1 agreed, 2 disagreed) and the terms linked to it.
 */
class NXToyGetPolicyListResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var policyList: List<NXPPolicy>? = null
    }
}
