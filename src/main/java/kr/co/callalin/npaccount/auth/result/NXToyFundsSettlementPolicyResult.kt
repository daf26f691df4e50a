package kr.co.callalin.npaccount.auth.result

import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The funds-settlement policy of the user (status 1 agreed, 2 to confirm the birthday) with the
 * item it was shown for; after a put, isSubscription says whether the user may settle.
 */
class NXToyFundsSettlementPolicyResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var policy: NXPPolicy? = null

        @JvmField
        var isSubscription: Int = 0

        @JvmField
        var itemName: String = ""

        @JvmField
        var itemPrice: String = ""

        @JvmField
        var productId: String = ""
    }
}
