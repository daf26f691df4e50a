package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult

/**
 * Gets the answer of NXPKakaoSocialManager.getFriends.
 */
fun interface NXPKakaoFriendsListener {
    fun onResult(result: NXPKakaoFriendsResult)
}
