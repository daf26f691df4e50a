/*
 * Wraps an optional NPNgsInfo in an inner result set that each NPNgsResult creates eagerly, so
 * result is never null.
 */
package kr.co.callalin.npaccount.security.ngsm.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo

class NPNgsResult: NXToyResult() {

    var result = ResultSet()

    inner class ResultSet: NXClassInfo() {
        var ngsInfo: NPNgsInfo? = null
    }
}
