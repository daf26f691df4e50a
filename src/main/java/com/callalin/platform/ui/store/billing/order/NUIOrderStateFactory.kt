/*
 * Builds the ordered state lists that NUIOrder.process runs. A new payment picks its pipeline from
 * the type of the first product. A restore picks a subscription or ordinary pipeline from the
 * billing plan, then uses the saved status to skip steps already done. Every non-empty list ends
 * with VendorConsumeState, and no function here keeps any state between calls.
 */
package com.callalin.platform.ui.store.billing.order

import android.app.Activity
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.IssueState
import com.callalin.platform.ui.store.billing.order.state.ProductInfoCheckState
import com.callalin.platform.ui.store.billing.order.state.PurchaseState
import com.callalin.platform.ui.store.billing.order.state.QuantityCheckState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionIssueState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionLinkState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.VendorConsumeState
import com.callalin.platform.ui.store.billing.order.state.VendorPurchaseState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * 주문 프로세스 상태 생성 팩토리
 */
internal class NUIOrderStateFactory {
    /**
     * Holds only pure functions, so lists are requested as NUIOrderStateFactory.getPaymentList or
     * getRestoreList without creating an instance.
     */
    companion object {
        /**
         * 넥슨 결제를 위한 상태 리스트 생성
         *
         * @param activity 현재 화면 액티비티
         * @param transaction 생성된 트랜잭션
         * @param viewDelegate 상점 UI 상태 전달 구현 delegate
         */
        fun getPaymentList(
            activity: Activity,
            transaction: NUIStoreMutableTransaction,
            viewDelegate: NUIStoreViewDelegate,
        ): List<NUIOrderState> {
            // Only the first product decides the pipeline. With no products the result is an empty
            // list, which NUIOrder.process turns into billingUnknownOrderStateError and the fail
            // path. Types other than the three named, Unknown included, get two extra leading
            // steps: ProductInfoCheckState, then QuantityCheckState, which also needs the activity
            // and viewDelegate, before issuing. For example, NonRenewable gives four states and
            // Consumable gives six.
            return transaction.paymentProducts.firstOrNull()?.let { productSet ->
                when (productSet.productType) {
                    // 구독
                    NUIProductType.AutoRenewable -> listOf(
                        SubscriptionIssueState(transaction),
                        VendorPurchaseState(transaction, activity),
                        SubscriptionLinkState(transaction),
                        VendorConsumeState(transaction),
                    )

                    // 비소모/비갱신
                    NUIProductType.NonConsumable, NUIProductType.NonRenewable -> listOf(
                        IssueState(transaction, NXPStampIssueType.Normal),
                        VendorPurchaseState(transaction, activity),
                        PurchaseState(transaction, NXPStampDeliveryType.Normal),
                        VendorConsumeState(transaction),
                    )

                    // 그 외 상품
                    else -> listOf(
                        ProductInfoCheckState(transaction),
                        QuantityCheckState(transaction, activity, viewDelegate),
                        IssueState(transaction, NXPStampIssueType.Normal),
                        VendorPurchaseState(transaction, activity),
                        PurchaseState(transaction, NXPStampDeliveryType.Normal),
                        VendorConsumeState(transaction),
                    )
                }
            } ?: run { listOf() }
        }

        /**
         * 주문 복원(Restore PurchaseOrder)을 위한 상태 리스트 생성
         *
         * @param transaction 복원할 기존의 트랜잭션
         */
        fun getRestoreList(transaction: NUIStoreMutableTransaction): List<NUIOrderState> {
            // Any plan other than Subscription takes the ordinary purchase restore path.
            return when (transaction.billingPlanType) {
                NUIBillingPlan.Subscription -> getSubscriptionList(transaction)
                else -> getPurchaseList(transaction)
            }
        }

        /**
         * 일반적인 구매(Non-Subscription) 상태 리스트 생성
         *
         * @param transaction 복원할 기존의 트랜잭션
         */
        private fun getPurchaseList(transaction: NUIStoreMutableTransaction): List<NUIOrderState> {
            // When the status is VendorPurchased, the vendor purchase is already done, so only
            // Restore delivery and consume remain. Every other status reruns the whole sequence
            // from VendorCheckState, passing true, and uses the Restore issue and delivery types.
            return when (transaction.status) {
                // 구매 검증 대기 상태인 경우
                NUIStoreTransactionStatus.VendorPurchased ->
                    listOf(PurchaseState(transaction, NXPStampDeliveryType.Restore), VendorConsumeState(transaction))
                // 검증 전이거나 알수 없는 상태인 경우
                else -> listOf(
                    VendorCheckState(transaction, true),
                    IssueState(transaction, NXPStampIssueType.Restore),
                    PurchaseState(transaction, NXPStampDeliveryType.Restore),
                    VendorConsumeState(transaction),
                )
            }
        }

        /**
         * 구독 결제에 따른 상태 리스트 생성
         *
         * @param transaction 복원할 기존의 트랜잭션
         */
        private fun getSubscriptionList(transaction: NUIStoreMutableTransaction): List<NUIOrderState> {
            // Each later status skips one more step: VendorPurchased leaves link and consume, and
            // Purchased leaves only consume. Any other status rebuilds all four steps, with
            // SubscriptionIssueState given the Restore issue type.
            return when (transaction.status) {
                // vendor 영수증 지급 완료 상태인 경우
                NUIStoreTransactionStatus.VendorPurchased -> listOf(
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction),
                )
                // 결제 완료 상태인 경우
                NUIStoreTransactionStatus.Purchased -> listOf(VendorConsumeState(transaction))
                // 결제 검증 전이거나 알수 없는 상태인 경우
                else -> listOf(
                    VendorCheckState(transaction, true),
                    SubscriptionIssueState(transaction, NXPStampIssueType.Restore),
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction),
                )
            }
        }
    }
}
