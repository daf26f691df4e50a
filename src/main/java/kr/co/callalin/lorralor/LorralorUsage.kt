/*
 * Holds three feature switches; the service is available if any is on.
 */
package kr.co.callalin.lorralor

data class LorralorUsage(val useStreaming: Boolean, val useSurvey: Boolean, val useScreenshot: Boolean) {
    fun serviceAvailable(): Boolean {
        return useStreaming || useSurvey || useScreenshot
    }
}
