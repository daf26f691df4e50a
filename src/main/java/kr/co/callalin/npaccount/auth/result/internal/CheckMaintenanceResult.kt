package kr.co.callalin.npaccount.auth.result.internal

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo

/**
 * The platform's answer to NXPCheckMaintenanceRequest: for TOYSERVER_CONSOLE_MAINTENANCE, the
 * maintenance of the game server.
 */
class CheckMaintenanceResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var maintenanceInfo: ToyMaintenanceInfo? = null
    }
}
