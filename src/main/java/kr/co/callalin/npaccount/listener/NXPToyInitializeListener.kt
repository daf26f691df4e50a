package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult

/**
 * Gets the outcome of the SDK's initialisation (NXPService.enterToy).
 */
fun interface NXPToyInitializeListener {
    fun onResult(result: NXPToyInitialInfoResult)
}
