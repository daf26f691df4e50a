package com.callalin.platform.stat.analytics.log

/**
 * The first log of a run: the engine started, with the game's custom settings if it has any.
 */
class NPAInitializeLog : NXPLog(true, NXPNXLogType.Initialize.logType, 0) {
    init {
        logBody["initialize"] = 1
    }

    fun setCustomConfig(customConfig: Map<String, Any>) {
        logBody["customconfig"] = customConfig
    }
}
