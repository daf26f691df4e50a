/*
 * A fallback vendor used when no real store vendor could be created. Its ready flag is private and
 * never changed after it starts as false, so it always reports itself as not ready. Every store
 * operation returns a failure built from the same not-initialized error, with the reason given at
 * construction wrapped inside it. This lets callers see why no vendor is available without a
 * separate null check.
 */
package com.callalin.platform.ui.store.vendor

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.common.NUIVendor

/**
 * reasonError is the cause passed on inside each failure, so every call reports why the real
 * vendor was not created.
 */
internal class NUIDefaultVendorManager(private val reasonError: NUIStoreError) : NUIVendor {

    /**
     * The identifying properties hold no store data; only name says which vendor this is.
     */
    override val marketType: String
        get() = ""

    override val name: String
        get() = "DefaultVendor"

    override val internalInfo: String
        get() = ""

    override val countryCode: String
        get() = ""

    /**
     * Never set to true anywhere in this class.
     */
    private var readyVendor: Boolean = false

    override val isNotReadyVendor: Boolean get() = !isReadyVendor

    override val isReadyVendor: Boolean get() = readyVendor

    /**
     * Holds no resources, so it only logs.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose]")
    }

    /**
     * Even initialize fails, so this vendor can never become ready.
     */
    override suspend fun initialize(context: Context): Result<Nothing> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(reasonError = reasonError))
    }

    override suspend fun requestProducts(productIds: List<String>): Result<Nothing> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(reasonError = reasonError))
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<Nothing> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(reasonError = reasonError))
    }

    /**
     * All arguments are ignored; the result is the same failure whatever the product or quantity.
     */
    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?,
    ): Result<Nothing> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(reasonError = reasonError))
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Nothing> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(reasonError = reasonError))
    }

    override suspend fun queryPurchases(): Result<Nothing> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(reasonError = reasonError))
    }
}
