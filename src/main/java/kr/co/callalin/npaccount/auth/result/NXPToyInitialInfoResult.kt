package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData

/**
 * What the game learns from the SDK's initialisation (EnterToy): its error, and for a failure the
 * maintenance under way or the penalty of a blocked user.
 */
class NXPToyInitialInfoResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var maintenanceData: NXPToyServiceMaintenanceData? = null

        @JvmField
        var nsrrsPenaltyInfo: NXPToyNsrrsPenaltyInfo? = null
    }
}
