package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult

/**
 * Gets the answer of NXPKakaoSocialManager.getUserInfo.
 */
fun interface NXPKakaoUserInfoListener {
    fun onResult(result: NXPKakaoUserInfoResult)
}
