/*
 * Pairs each named stamp purchase error case with a fixed integer code held in rawValue; the enum
 * only stores these pairs and has no lookup from a code back to a case.
 */
package com.callalin.core_ktx.store

internal enum class NXPStampErrorCodeConstants(val rawValue: kotlin.Int) {
    NeedToRestoreError(24001),
    FailedPurchaseVerify(24100),
    NotConsumedReceipt(24701),
    AlreadyConsumedReceipt(24702),
    PurchaseCanceled(24703),
    ExceedLimitPurchase(24705),
    NotFoundStampId(24706),
    NotFoundLimitCondition(24708),
    InvalidParameter(28001),
    InvalidPurchaseData(29009),
    InvalidTransactionFlow(29013),
    AlreadyUsedReceipt(29015),
    InvalidOrderId(29018),
    AlreadyOwned(29020),
    InvalidSubscriptionId(29023),
    InvalidSubscriptionReceipt(29024),
    ExpireOrderId(29027),
    AlreadyFinishedUUID(29049),
    NotMatchingUserId(29050),
    InvalidQuantity(29052),
    RefundCompleted(29053);
}
