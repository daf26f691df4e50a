package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult

/**
 * Gets the answer of NXPKakaoSocialManager.connect.
 */
fun interface NXPKakaoConnectionListener {
    fun onResult(result: NXPKakaoConnectionResult)
}
