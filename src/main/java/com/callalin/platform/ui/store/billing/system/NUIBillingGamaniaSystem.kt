/*
 * Wraps a NUIBillingUniversalSystem and checks ids against the stamp service's market-products
 * call before payment or product lookup reaches it. requestPayment and requestProducts both call
 * requestMarketProducts first. That call builds a request from values in NUIStore and
 * NUIVendorHolder and returns the response's id list. Payment is refused with a Failed transaction
 * when the check fails or omits the product. Product lookup forwards only the listed ids and
 * appends the rest as bare products, while restore forwards with no check.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import org.json.JSONArray
import java.util.Locale

internal class NUIBillingGamaniaSystem(
    private val system: NUIBillingUniversalSystem
) : NUIBillingSystem {
    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        // Only the first product's id is checked; an empty product list yields a Failed
        // transaction without any network call.
        val productId = params.products.firstOrNull()?.productId ?: return NUIStoreTransaction(
            status = NUIStoreTransactionStatus.Failed,
            error = NUIStoreErrors.billingParameterInvalidError("ProductId is empty."),
            products = params.products
        )

        // If the market-products call fails, its error becomes the transaction error and the
        // wrapped system is never asked to pay.
        requestMarketProducts(listOf(productId)).onFailure { throwable ->
            return NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                error = throwable as NUIStoreError,
                products = params.products
            )
        }.onSuccess {
            // An id absent from the returned list is reported as vendorUnregisteredProductError
            // instead of paying.
            if (!it.contains(productId)) {
                return NUIStoreTransaction(
                    status = NUIStoreTransactionStatus.Failed,
                    error = NUIStoreErrors.vendorUnregisteredProductError("Product is unregistered in galaxy system."),
                    products = params.products
                )
            }
        }

        return system.requestPayment(activity, params, viewDelegate)
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        requestMarketProducts(productIds).onFailure { return Result.failure(it as NUIStoreError) }
            .onSuccess { vendorGalaxyIds ->
                if (vendorGalaxyIds.isEmpty()) {
                    // An empty returned list skips the wrapped system entirely, so every requested
                    // id comes back as a product built from the id alone.
                    return Result.success(productIds.map { NUIStoreProduct(it) })
                }
                // Example: requesting [a, b, c] with [a, c] returned queries the wrapped system
                // for a and c, then appends b as a bare product after its results.
                val unregisteredProduct = productIds.minus(vendorGalaxyIds.toSet()).map {
                    NUIStoreProduct(it)
                }
                system.requestProducts(vendorGalaxyIds).onFailure { throwable ->
                    return Result.failure(throwable)
                }.onSuccess {
                    return Result.success(it + unregisteredProduct)
                }
            }

        return Result.failure(IllegalStateException())
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        return system.restore(params)
    }

    private suspend fun requestMarketProducts(productIds: List<String>): Result<List<String>> {
        val ticket = NUIStore.ticket
        val marketType = NUIStore.marketType
        val clientId = NUIStore.clientId
        // Ids are sent as JSON array text passed through base64EncodeStr; the device country comes
        // from the default locale and can be empty, and a null vendor country code is sent as an
        // empty string.
        val json = JSONArray(productIds)
        val requestProductIdsStr = json.base64EncodeStr()
        val country = Locale.getDefault().country
        val countryCode = NUIVendorHolder.get.vendor.countryCode
        val marketProducts =
            NXPStampApi.SdkApi.MarketProducts(
                ticket = ticket,
                marketType = marketType,
                clientId = clientId,
                pids = requestProductIdsStr,
                deviceCountry = country,
                marketCountry = countryCode.orEmpty()
            )
        val api = NXPStampApiService()
        val result = api.marketProducts(NXPStampApi.Sdk(marketProducts))
        // Failures are cast to NXPError, logged and wrapped via stampError, while success yields
        // the response's pids.
        result.onFailure { throwable ->
            val error = throwable as NXPError

            NUIStoreLog.e(
                Store.BILLING,
                "[market products - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
            )

            return Result.failure(NUIStoreErrors.stampError(error))
        }.onSuccess {
            NUIStoreLog.dd("[market products - success] responseObject:$it")
            return Result.success(it.pids)
        }

        return Result.failure(IllegalStateException())
    }
}
