package com.callalin.platform.stat.analytics.core

/**
 * The time a log is made at, in milliseconds since the epoch.
 */
object NPATimeManager {
    @JvmStatic
    fun getInstance() = this

    val currentTimestamp: Long
        get() = System.currentTimeMillis()
}
