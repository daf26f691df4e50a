/*
 * Numeric codes in the 1001xx range for billing-flow failures such as bad transaction state,
 * restore, delivery and preorder rewards, each exposed through rawValue.
 */
package com.callalin.platform.ui.store

enum class NUIBillingErrorCodeConstants(val rawValue: Int) {
    InvalidTransactionState(100100),
    ParameterInvalid(100101),
    UnknownOrderState(100103),
    InvalidFailState(100104),
    RestoreDeliveryError(100105),
    /**
     * The restore codes separate a delivery failure, a partial delivery and an empty transaction
     * list, using 100105, 100106 and 100107.
     */
    RestorePartialDeliveryError(100106),
    RestoreEmptyTransactions(100107),
    PaymentDeliveryError(100108),
    PreorderNoReward(100109),
    PreorderRewardDeliveryError(100110)
}
