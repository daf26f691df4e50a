package kr.co.callalin.npaccount.policy.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The open API (data-sharing) policy of the signed-in user: result.state is true when the user
 * agreed to it.
 */
class NPNexonOpenApiPolicyResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result: ResultSet? = null

    class ResultSet(@JvmField val state: Boolean)
}
