/*
 * Wraps a consent-state response: error fields pass to NXToyResult, while result holds the
 * agreement status and time.
 */
package kr.co.callalin.npaccount.board.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NXPUserConsentStateResult @JvmOverloads constructor(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
): NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Starts as an empty ResultSet, so reads before it is filled see 0 and an empty string.
     */
    var result: ResultSet = ResultSet()

    /**
     * Being inner, each ResultSet needs and keeps its enclosing result instance.
     */
    inner class ResultSet : NXClassInfo() {
        var agreementStatus = 0

        var agreedAt = ""
    }
}
