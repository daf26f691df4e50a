package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult

/**
 * Told when a screen the SDK showed is closed.
 */
fun interface NPCloseListener {
    fun onClose(result: NXToyCloseResult)
}
