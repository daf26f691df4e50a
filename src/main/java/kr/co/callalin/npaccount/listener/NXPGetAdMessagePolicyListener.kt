package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult

/**
 * Gets the answer of NXPPolicyManager.getAdMessagePolicy.
 */
fun interface NXPGetAdMessagePolicyListener {
    fun onResult(result: NXPGetAdMessagePolicyResult)
}
