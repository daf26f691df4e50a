/*
 * Records one store transaction's status, products, billing plan, stamp data, payload and any
 * error.
 */
package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

/**
 * Without arguments beyond status, products is empty, type is Purchase, servicePayload is "{}" and
 * error is null.
 */
data class NUIStoreTransaction(
    val status: NUIStoreTransactionStatus,
    val products: List<NUIPaymentProduct> = listOf(),
    val type: NUIBillingPlan = NUIBillingPlan.Purchase,
    val stampId: String = "",
    val stampToken: String = "",
    val servicePayload: String = "{}",
    val error: NUIStoreError? = null
)
