package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult

/**
 * Gets the answer of NPCommunity.getCommunityAlarmInfo.
 */
fun interface NXPCommunityAlarmInfoListener {
    fun onResult(result: NXPCommunityAlarmInfoResult)
}
