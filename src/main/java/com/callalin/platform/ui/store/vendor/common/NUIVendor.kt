/*
 * Defines the common contract for a store vendor, which is Disposable and is initialized with a
 * Context. It then looks up products, queries purchases, and buys and consumes them, with each
 * fallible suspend call wrapping its outcome in a Result.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity
import android.content.Context

import com.callalin.platform.ui.store.Disposable

internal interface NUIVendor : Disposable {

    suspend fun initialize(context: Context): Result<Unit>

    suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct>

    suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>>

    /**
     * A successful query may still carry a null list, so callers must handle failure and null
     * separately.
     */
    suspend fun queryPurchases(): Result<List<NUIVendorPurchase>?>

    suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUIVendorPurchase>

    suspend fun consumePurchase(consumeToken: String): Result<String?>

    val marketType: String
    val name: String
    val internalInfo: String
    val isReadyVendor: Boolean
    val isNotReadyVendor: Boolean
    val countryCode: String?
}
