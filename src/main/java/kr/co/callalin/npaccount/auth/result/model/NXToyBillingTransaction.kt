package kr.co.callalin.npaccount.auth.result.model

import kr.co.callalin.npaccount.billing.NXPPaymentProduct

/**
 * A payment or restore as the game gets it: its state (the store transaction's status), the
 * products, the plan, the stamp and, when it failed, the store's error.
 */
class NXToyBillingTransaction {
    var state: State = State.Initialized
    var products: List<NXPPaymentProduct> = emptyList()
    var type: Type = Type.Inapp
    var stampId: String = ""
    var stampToken: String = ""
    var servicePayload: String = ""
    val error = Error()

    class Error {
        var code: Int = 0
        var message: String? = ""
        var description: String = ""
    }

    enum class Type { Inapp, Subscription }

    /** The same values as the store's NUIStoreTransactionStatus. */
    enum class State(val value: Int) {
        Initialized(0), RecoverInitialized(1), VendorChecked(5), ProductInfoChecked(8), QuantityChecked(9),
        Issued(10), UuidRecovered(11), VendorPurchased(15), Purchased(20), PaymentCompleted(35), Finished(50),
        Failed(99);

        companion object {
            fun getStateFromValue(value: Int): State = values().firstOrNull { it.value == value } ?: Failed
        }
    }
}
