package com.callalin.platform.stat.analytics.core

/**
 * The engine's state: 0 not started, 1 initializing, 2 ready, -1 failed.
 */
object NPAStateManager {
    @Volatile
    var currentState = 0

    @JvmStatic
    fun getInstance() = this

    fun isReadyState() = currentState == 2
}
