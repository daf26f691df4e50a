/*
 * Describes a pushed activity change as a type string plus a list of before/after value pairs.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPUserActivityDataPushNotification(
    val notificationType: String,
    val changePoints: List<ChangePoints>,
) {
    /**
     * Both sides stay raw strings with no parsing.
     */
    data class ChangePoints(
        val before: String,
        val after: String,
    )
}
