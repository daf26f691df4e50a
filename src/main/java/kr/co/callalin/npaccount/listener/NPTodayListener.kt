package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult

/**
 * Told when the Today screen closes, or of the meta of what the user tapped in it.
 */
interface NPTodayListener {
    fun onClose(result: NXToyCloseResult)
    fun onClick(meta: String)
}
