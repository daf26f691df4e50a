/*
 * Restores the store's transactions in two passes and returns them in one list. The purchase pass
 * always runs. The subscription pass runs only when the vendor held by NUIVendorHolder is a
 * NUISubscriptionVendor. Each pass creates transactions with its own helper and has
 * NUICommonRestoreHelper resolve a mutable copy of them. The pass then returns what that helper's
 * deliveryCompletion gives back.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.platform.ui.store.billing.restore.NUICommonRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUIPurchaseRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUISubscriptionRestoreHelper
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/**
 * Restores purchase transactions and, for subscription vendors, subscription transactions,
 * resolving them and delivering the results.
 */
internal class NUIBillingRestore(val params: NUIRestoreParams) {

    private suspend fun restorePurchaseTransactions(): List<NUIStoreMutableTransaction> {
        val purchaseRestoreHelper = NUIPurchaseRestoreHelper(params)
        val commonRestoreHelper = NUICommonRestoreHelper()
        // The created results are copied into a mutable list, and that copy is what
        // resolveTransactions receives.
        val transactionResults = purchaseRestoreHelper.createTransactions()
        val transactions = transactionResults.toMutableList()

        commonRestoreHelper.resolveTransactions(transactions)
        // The list handed to deliveryCompletion comes from the helper's delivery call, not from
        // the resolved copy.
        val deliveryList = purchaseRestoreHelper.delivery()

        return purchaseRestoreHelper.deliveryCompletion(deliveryList)
    }

    private suspend fun restoreSubscriptionTransactions(): List<NUIStoreMutableTransaction> {
        val subscriptionRestoreHelper = NUISubscriptionRestoreHelper(params)
        val commonRestoreHelper = NUICommonRestoreHelper()
        val transactionResults = subscriptionRestoreHelper.createTransactions()

        // Subscription links are skipped on the created results before any resolving happens.
        subscriptionRestoreHelper.skipSubscriptionLinkWhenActivated(transactionResults)

        val transactions = transactionResults.toMutableList()

        commonRestoreHelper.resolveTransactions(transactions)

        // Completion receives the original created results rather than the mutable copy that was
        // resolved.
        return subscriptionRestoreHelper.deliveryCompletion(transactionResults)
    }

    internal suspend fun restoreAll(): MutableList<NUIStoreMutableTransaction> {
        val result = mutableListOf<NUIStoreMutableTransaction>()
        // The vendor is read once per restoreAll call and only decides whether the subscription
        // pass runs.
        val nuiVendor = NUIVendorHolder.get.vendor

        // Purchase results are added first, so they always come before any subscription results in
        // the returned list.
        result.addAll(restorePurchaseTransactions())

        when (nuiVendor) {
            is NUISubscriptionVendor -> {
                result.addAll(restoreSubscriptionTransactions())
            }
        }
        return result
    }
}
