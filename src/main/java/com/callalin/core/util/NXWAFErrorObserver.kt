package com.callalin.core.util

/**
 * Told the HTTP status of each reply that the server's web application firewall gave in place of
 * an answer (a page that is not the server's JSON).
 */
fun interface NXWAFErrorObserver {
    fun onWAFError(errorCode: Int)
}
