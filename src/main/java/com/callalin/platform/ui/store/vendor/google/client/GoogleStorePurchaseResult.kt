/*
 * Represents each outcome of a Google Play purchase as a sealed case: four carry a Purchase, one
 * carries an NUIStoreError, and one marks an unavailable subscription offer. Callers read it
 * through getOrNull and errorOrNull, or handle every case at once with fold.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIStoreError

sealed interface GoogleStorePurchaseResult {

    data class Pending(val value: Purchase) : GoogleStorePurchaseResult

    data class Success(val value: Purchase) : GoogleStorePurchaseResult

    data class AlreadyOwned(val value: Purchase) : GoogleStorePurchaseResult

    data class Unhandled(val value: Purchase) : GoogleStorePurchaseResult

    data class Failure(val error: NUIStoreError) : GoogleStorePurchaseResult

    object NotAvailableSubscriptionOffer : GoogleStorePurchaseResult

    val isSuccess: Boolean
        get() = this is Success

    /**
     * Unhandled returns null here even though it holds a Purchase, as do Failure and
     * NotAvailableSubscriptionOffer.
     */
    fun getOrNull(): Purchase? {
        return when (this) {
            is Pending -> value
            is Success -> value
            is AlreadyOwned -> value
            else -> null
        }
    }


    fun errorOrNull(): NUIStoreError? {
        return (this as? Failure)?.error
    }

    fun <R> fold(
        onSuccess: (Purchase) -> R,
        onPending: (Purchase) -> R,
        onAlreadyOwned: (Purchase) -> R,
        onUnhandled: (Purchase) -> R,
        onNotAvailableSubscriptionOffer: () -> R,
        onFailure: (NUIStoreError) -> R
    ): R {
        // This when covers the sealed cases with no else branch, so adding a subtype stops
        // compilation until fold gains a callback for it.
        return when (this) {
            is Success -> onSuccess(value)
            is Pending -> onPending(value)
            is AlreadyOwned -> onAlreadyOwned(value)
            is Unhandled -> onUnhandled(value)
            is NotAvailableSubscriptionOffer -> onNotAvailableSubscriptionOffer.invoke()
            is Failure -> onFailure(error)
        }
    }
}
