package com.callalin.platform.stat

import com.callalin.platform.stat.result.NPAnalyticsResult

/**
 * Told the outcome of an NXLog call, on the main thread.
 */
fun interface NXPAnalyticsListener {
    fun onComplete(result: NPAnalyticsResult?)
}
