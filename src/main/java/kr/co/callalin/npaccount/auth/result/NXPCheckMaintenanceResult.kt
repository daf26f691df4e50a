package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData

/**
 * The answer to NXPService.checkMaintenance: for TOYSERVER_CONSOLE_MAINTENANCE, the maintenance
 * of the game server.
 */
class NXPCheckMaintenanceResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = ""
) : NXToyResult(code, text, text) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var maintenanceData: NXPToyServiceMaintenanceData? = null
    }
}
