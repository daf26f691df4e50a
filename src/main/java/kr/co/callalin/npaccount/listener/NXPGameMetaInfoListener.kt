package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult

/**
 * Gets the game's meta info by account (NXPGames.setMetaInfo, getMetaInfoListByNpsns).
 */
fun interface NXPGameMetaInfoListener {
    fun onResult(result: NXPGameMetaInfoListResult)
}
