package kr.co.callalin.npaccount.security.device.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The trusted-device status the game gets (NPAccount.validateTrustedDevice): result.status is a
 * TrustedDeviceStatusType value (1 registered .. 4 no more can be registered), 0 on an error.
 */
class NPTrustedDeviceStatusResult(code: Int = 0, text: String = "") : NXToyResult(code, text) {
    var result: ResultSet = ResultSet()

    inner class ResultSet : NXClassInfo() {
        var status: Int = 0
    }
}
