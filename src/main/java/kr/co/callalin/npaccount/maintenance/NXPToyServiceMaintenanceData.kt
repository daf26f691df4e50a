package kr.co.callalin.npaccount.maintenance

/**
 * A maintenance of the service or game server, as the game gets it: category, kind, start and
 * finish (epoch milliseconds).
 */
data class NXPToyServiceMaintenanceData(
    val category: Int,
    val detailType: Int,
    val startTime: Long,
    val finishTime: Long
)
