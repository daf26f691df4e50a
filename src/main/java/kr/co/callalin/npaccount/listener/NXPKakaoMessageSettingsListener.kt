package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult

/**
 * Gets the answer of NXPKakaoSocialManager.showKakaoMessageSettings.
 */
fun interface NXPKakaoMessageSettingsListener {
    fun onResult(result: NXPKakaoMessageSettingsResult)
}
