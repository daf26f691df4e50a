package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult

/**
 * Gets the answer of NXPService.checkMaintenance.
 */
fun interface NXPCheckMaintenanceListener {
    fun onResult(result: NXPCheckMaintenanceResult)
}
