package com.callalin.platform.inface.livestream.listener

/**
 * Gets the livestream events addressed to an SDK target (its name and JSON body).
 */
fun interface NXPSdkTargetListener {
    fun onMessage(sdkName: String, body: String)
}
