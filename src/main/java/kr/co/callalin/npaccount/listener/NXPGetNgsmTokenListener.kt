package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult

/**
 * Gets the game-security token of the signed-in user, or why there is none.
 */
fun interface NXPGetNgsmTokenListener {
    fun onResult(result: NXPGetNgsmTokenResult)
}
