package kr.co.callalin.toy.listener

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Receives the result of an SDK call or screen. The UI layer knows the same role as
 * NUILegacyListener.
 */
fun interface NPListener {
    fun onResult(result: NXToyResult)
}
