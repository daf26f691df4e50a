/*
 * Holds three integer usage flags, and each can-method turns one into a boolean.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLorralorUsage(
    val useStreaming: Int,
    val useSurvey: Int,
    val useScreenshot: Int,
) {
    /**
     * Only the exact value 1 counts as true, so 0, 2 or -1 all give false.
     */
    fun canScreenshot() = useScreenshot == 1
    fun canStreaming() = useStreaming == 1
    fun canSurvey() = useSurvey == 1
}
