package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult

/**
 * Gets what the game security detected (result.ngsInfo: isOK, code, message).
 */
fun interface NPNgsListener {
    fun onResult(result: NPNgsResult)
}
