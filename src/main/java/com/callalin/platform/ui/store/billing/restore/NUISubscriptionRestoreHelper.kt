/*
 * Turns the store vendor's current subscriptions into restore transactions and reconciles them
 * with the subscriptions the server already reports for the user. createTransactions sorts each
 * vendor purchase by its restore token. A token that matches the companion regex becomes a
 * VendorPurchased transaction keyed by that token. Anything else, including promotion purchases,
 * becomes a RecoverInitialized transaction that carries the restore params.
 * skipSubscriptionLinkWhenActivated updates matching transactions in place, deliveryCompletion
 * filters finished payments, and params supplies the user id to all of them.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

class NUISubscriptionRestoreHelper(private val params: NUIRestoreParams) {
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        // A vendor without subscription support yields no transactions rather than an error.
        val vendor = NUIVendorHolder.get.vendor as? NUISubscriptionVendor ?: return emptyList()
        // A failed query and a null result both collapse to an empty list, so restore quietly
        // finds nothing.
        val vendorPurchase = vendor.querySubscriptions().getOrElse { return emptyList() }.orEmpty()

        if (vendorPurchase.isNotEmpty()) {
            NUIStoreLog.i(
                Store.RESTORE,
                "callback querySubscriptions.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to vendorPurchase.toString()),
            )
        }

        return vendorPurchase.map { purchase ->
            val subscriptionId = purchase.restoreToken

            // Promotion purchases, missing tokens and tokens failing the pattern all take the
            // recovery path, even when the token itself looks valid.
            if (
                (vendor as? NUIPromotionVendor)?.getPromotionType(purchase) != null
                || subscriptionId.isNullOrEmpty() || !regex.matches(subscriptionId)
            ) {
                // Recovery transactions get the whole restore params instead of a user id and
                // stamp id.
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized).also {
                    it.restoreParams = params
                    it.vendorPurchase = purchase
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(unknown).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString()),
                    )
                }
            } else {
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased).also {
                    it.userId = params.userId
                    // The restore token doubles as the stamp id only after it has passed the regex
                    // check.
                    it.stampId = subscriptionId
                    it.vendorPurchase = purchase
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(subscriptionId).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString()),
                    )
                }
            }
        }
    }

    internal fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> {
        // Transactions belonging to another user are dropped even when their payment completed.
        return transactions.filter { it.status == NUIStoreTransactionStatus.PaymentCompleted && it.userId == params.userId }
    }

    internal suspend fun skipSubscriptionLinkWhenActivated(transactions: List<NUIStoreMutableTransaction>) {
        // An empty list returns before any network request is made.
        if (transactions.isEmpty()) {
            return
        }
        val sdk =
            NXPStampApi.Sdk(NXPStampApi.SdkApi.Subscriptions(NUIStore.ticket, params.userId))

        NXPStampApiService().subscriptions(sdk)
            .onSuccess { response ->
                NUIStoreLog.dd("[get subscriptions - success] response:$response")
                response.subscriptions.forEach { value ->
                    // Skips a subscription without a matching transaction
                    transactions.firstOrNull { transaction ->
                        val originalId = transaction.originalId
                        // The match is a suffix check, so with packageName "com.example" and
                        // originalId "A1" any key ending in "com.example:A1" matches. Only the
                        // first matching transaction is updated for each server subscription.
                        !originalId.isNullOrEmpty() && value.subscriptionKey.endsWith(
                            "${NUIStore.packageName}:$originalId",
                        )
                    }?.let { transaction ->
                        transaction.userId = value.userId
                        transaction.status = NUIStoreTransactionStatus.Purchased
                        transaction.servicePayload = value.servicePayload
                        NUIStoreLog.i(
                            Store.RESTORE,
                            "in skipSubscriptionLinkWhenActivatedWithUserId, update vendor subscription.",
                            mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()),
                        )
                    } ?: return@forEach
                }
            }
            .onFailure { failure ->
                NUIStoreLog.e(
                    Store.RESTORE,
                    "[subscriptions - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to (failure as NXPError).toJsonString().toString()),
                )
            }
    }

    companion object {
        /**
         * A token matches when it is "s", 13 digits, a colon, 32 letters or digits, a colon, and
         * then exactly the current market type.
         */
        val regex = Regex("^s[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}\$") // 구매 토큰 체크하는 정규표현식
    }
}
