package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult

/**
 * Gets the answer of NPNexonOpenApiPolicy.getPolicy.
 */
fun interface NPGetNexonOpenApiPolicyListener {
    fun onResult(result: NPNexonOpenApiPolicyResult)
}
