/*
 * Lists the numeric vendor error codes used as NUIStoreError.code, all in the 100200 range. Values
 * skip from 100206 to 100210, so a code cannot be derived from an entry's ordinal.
 */
package com.callalin.platform.ui.store

enum class NUIVendorErrorCodeConstants(val rawValue: Int) {
    PurchaseUserCancel(100200),
    ItemNotConsumed(100201),
    ParameterInvalid(100202),
    Unhandled(100203),
    NotInitialized(100204),
    AnotherInProgress(100205),
    ItemNotOwned(100206),
    EmptyProductIdentifiers(100210),
    UnregisteredProduct(100211),
    CannotMakePayment(100212),
    NotAvailableToPurchase(100213),
    PurchasePending(100214),
}
