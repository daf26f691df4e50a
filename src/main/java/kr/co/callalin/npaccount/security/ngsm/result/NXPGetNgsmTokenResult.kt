package kr.co.callalin.npaccount.security.ngsm.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The game-security token of the signed-in user (ngsmToken), or the error why there is none.
 */
class NXPGetNgsmTokenResult : NXToyResult() {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var ngsmToken: String? = null
    }
}
