package com.callalin.platform.inface.livestream.listener

/**
 * Gets the livestream events (name and JSON body) the native library delivers.
 */
fun interface NXPEventListener {
    fun onMessage(eventName: String, body: String)
}
