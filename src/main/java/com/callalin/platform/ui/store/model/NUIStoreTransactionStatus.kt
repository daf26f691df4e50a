/*
 * Lists the stages of a store transaction, each with a rawValue that rises from 0 to 50 in
 * declared order.
 */
package com.callalin.platform.ui.store.model

enum class NUIStoreTransactionStatus(val rawValue: Int) {
    Initialized(0),
    RecoverInitialized(1),
    VendorChecked(5),
    ProductInfoChecked(8),
    QuantityChecked(9),
    Issued(10),
    UuidRecovered(11),
    VendorPurchased(15),
    Purchased(20),
    PaymentCompleted(35),
    Finished(50),

    /**
     * Failed takes 99, above every other rawValue, so it is set apart from the progress stages.
     */
    Failed(99)
}
