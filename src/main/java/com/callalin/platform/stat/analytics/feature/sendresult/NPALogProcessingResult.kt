package com.callalin.platform.stat.analytics.feature.sendresult

/**
 * How many logs of each type were sent and how many could not be: {"sent": {type: count},
 * "failed": {type: count}}.
 */
object NPALogProcessingResult {
    private val sent = LinkedHashMap<String, Int>()
    private val failed = LinkedHashMap<String, Int>()

    @JvmStatic
    fun getInstance() = this

    @Synchronized
    fun addResult(logType: String, isSent: Boolean) {
        val counts = if (isSent) sent else failed
        counts[logType] = (counts[logType] ?: 0) + 1
    }

    @Synchronized
    fun getProcessingResult(): Map<String, Any> = mapOf("sent" to LinkedHashMap(sent), "failed" to LinkedHashMap(failed))
}
