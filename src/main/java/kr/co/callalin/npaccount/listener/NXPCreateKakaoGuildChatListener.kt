package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult

/**
 * Gets the answer of NXPKakaoSocialManager.createGuildChat.
 */
fun interface NXPCreateKakaoGuildChatListener {
    fun onResult(result: NXPCreateKakaoGuildChatResult)
}
