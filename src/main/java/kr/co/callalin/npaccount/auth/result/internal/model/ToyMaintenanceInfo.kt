package kr.co.callalin.npaccount.auth.result.internal.model

/**
 * A maintenance as the platform reports it: its category and kind, and its start and finish
 * (epoch milliseconds).
 */
class ToyMaintenanceInfo {
    @JvmField
    var category: Int = 0

    @JvmField
    var detailType: Int = 0

    @JvmField
    var startTime: Long = 0

    @JvmField
    var finishTime: Long = 0
}
