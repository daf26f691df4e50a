package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.NUIBillingDeliverer
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import java.util.LinkedList

/**
 * Restores purchases for params.userId from two sources: vendor store purchases and the stamp
 * server.
 */
internal class NUIPurchaseRestoreHelper(private val params: NUIRestoreParams) {

    /**
     * Returns a list of [NUIStoreMutableTransaction] containing all items
     * currently owned by the user.
     *
     * It requests purchases from the vendor store and checks them for restoration.
     *
     * - If no promotion type exists and the restore token is a stamp id: restores by stamp id.
     *
     * - Otherwise: creates a transaction for an unknown restore.
     *
     * If the vendor query fails, an empty list is returned.
     *
     * @return List of [NUIStoreMutableTransaction] owned by the user.
     */
    suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        val vendor = NUIVendorHolder.get.vendor

        val vendorPurchasesResult = vendor.queryPurchases()
        // A failed vendor query gives an empty list, just as having no purchases does.
        if(!vendorPurchasesResult.isSuccess) return listOf()

        val vendorPurchases = vendorPurchasesResult.getOrThrow().orEmpty()

        if(vendorPurchases.isNotEmpty()) {
            NUIStoreLog.i(
                Store.RESTORE,
                "callback queryPurchases.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to "${vendorPurchases}")
            )
        }


        // Makes exactly one transaction per vendor purchase; none are dropped here.
        val transactionList = vendorPurchases.map {
            val connectKey = it.restoreToken
            // Null when the vendor is not a NUIPromotionVendor. Any non-null promotion type rules
            // out stamp restore.
            val promotionType = (vendor as? NUIPromotionVendor)?.getPromotionType(it)

            // The token must be non-empty and match the stamp id pattern for the current market
            // type.
            val isStampTransaction =
                promotionType == null && !connectKey.isNullOrEmpty() && regex.matches(
                    connectKey
                )

            if (isStampTransaction) {
                // Toy에서 결제 후 검증시 붙여준 connectKey 따라서 Stamp 복구
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased).apply {
                    this.stampId = connectKey
                    this.vendorPurchase = it
                }.also {
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(stampId).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to "${it}")
                    )
                }
            }
            else {
                // Every other purchase goes through recovery with the restore params.
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized).apply {
                    this.restoreParams = params
                    this.vendorPurchase = it
                }.also {
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(unknown).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to "${it}")
                    )
                }
            }
        }

        return transactionList
    }

    /**
     * Returns a list of [NUIStoreMutableTransaction] containing all items
     * currently owned by the user.
     *
     * Important: Failed requests do not generate any transaction.
     *
     * @return List of [NUIStoreMutableTransaction] owned by the user.
     */
    suspend fun delivery(): List<NUIStoreMutableTransaction> {
        val api = NXPStampApiService()
        val res = api.restore(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.Restore(
                    NUIStore.ticket,
                    params.userId,
                    "toy",
                    NUIStore.marketType
                )
            )
        )
        // onFailure is inline, so this return leaves delivery itself with an empty list.
        res.onFailure {
            NUIStoreLog.e(
                Store.RESTORE,
                "[restore - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to "${(it as NXPError).toJsonString()}")
            )
            return listOf()
        }

        val responseObject = res.getOrThrow()
        NUIStoreLog.dd("[restore - success] responseObject:${responseObject}")

        // Stamps missing products, id or token are logged and skipped without failing the rest.
        val transactions = responseObject.restoreStamps.mapNotNull {
            // 스탬프를 조회하는 api이므로 스탬프 단위로 쓰입니다.
            if (it.products.isEmpty() || it.stampId.isEmpty() || it.stampToken.isEmpty()) {
                NUIStoreLog.e(
                    Store.RESTORE, "[restore - fail] stamp server internal error. item:$it"
                )
                return@mapNotNull null
            }
            NUIStoreMutableTransaction(NUIStoreTransactionStatus.PaymentCompleted).apply {
                billingPlanType =
                    NUIBillingPlan.Purchase
                stampId = it.stampId
                stampToken = it.stampToken

                userId = params.userId
                servicePayload = it.servicePayload
                it.products.forEach { sp ->
                    val product = NUIPaymentProduct(sp.productId, Math.max(sp.quantity, 1))
                    addPaymentProduct(product)
                }
            }
        }
        // Version 1 returns the transactions undelivered, still PaymentCompleted. Any other
        // version returns the deliverer's result.
        if (NUIStore.deliveryVersion == 1) {
            return transactions
        }
        val deliverer = NUIBillingDeliverer(LinkedList(transactions))
        return deliverer.start()
    }

    /**
     * Keeps only transactions whose userId equals the restoring user's, in the same order.
     */
    fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> {
        val completedTransactions: MutableList<NUIStoreMutableTransaction> =
            mutableListOf()
        transactions.forEach {
            // 다른 계정의 트랜잭션이 오면 무시합니다.
            if (it.userId == params.userId) {
                completedTransactions.add(it)
            }
        }
        return completedTransactions
    }

    companion object {
        /*
        StampID 형식
            1. "t"가 맨 앞에 붙고
            2. 가운데 들어가는 13자리 숫자는 아무 숫자나 들어가도 됨
            3. 숫자 중간에 ":" 1개있고, 이 뒤에는 랜덤문자열이(숫자or알파벳) 32자리가 있음
            4. 그 뒤로는 ":" + marketType(뭐여도 됨, api내려줄때 reason안에 들어가는 값)
                ex) AppStore -> t1692323639102:FGHIJKLMNOPQRSTUVWXYZ0123456789ABCDE:AppStore
        */
        val regex =
            Regex("^t[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$")
    }
}
