package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction

/**
 * The store's answer to a payment, a restore or a finish (NPStore): the transactions, each with
 * its state and stamp.
 */
class NXToyBillingResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var billingTransactions: List<NXToyBillingTransaction> = emptyList()
    }
}
