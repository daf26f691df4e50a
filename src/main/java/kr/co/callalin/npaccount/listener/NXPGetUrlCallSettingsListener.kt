package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult

/**
 * Gets the answer of NXPUrlCallSettingsManager.getPLCCInfo.
 */
fun interface NXPGetUrlCallSettingsListener {
    fun onResult(result: NXPGetUrlCallSettingsResult)
}
