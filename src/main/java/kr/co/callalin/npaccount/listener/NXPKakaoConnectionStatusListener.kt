package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult

/**
 * Gets the answer of NXPKakaoSocialManager.getConnectionStatus.
 */
fun interface NXPKakaoConnectionStatusListener {
    fun onResult(result: NXPKakaoConnectionStatusResult)
}
