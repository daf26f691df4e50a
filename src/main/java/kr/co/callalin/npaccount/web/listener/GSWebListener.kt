package kr.co.callalin.npaccount.web.listener

import kr.co.callalin.npaccount.web.result.NXPToyWebResult

/**
 * Told of an in-app web's page events (started, finished, error).
 */
fun interface GSWebListener {
    fun onResult(result: NXPToyWebResult?)
}
