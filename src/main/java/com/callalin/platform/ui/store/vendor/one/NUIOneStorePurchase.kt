/*
 * Adapts a ONE store PurchaseData to NUIVendorPurchase, with nullable fields replaced by empty
 * strings in init. purchaseData builds a Base64-encoded JSON receipt that carries the store code.
 * restoreToken is taken from the developer payload.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.PurchaseData
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import org.json.JSONObject

internal data class NUIOneStorePurchase(
    val original: PurchaseData,
    val storeCode: String
) : NUIVendorPurchase {

    override val productId: String
    override val quantity: Int
    override val vendorToken: String
    private val packageName: String
    private val purchaseTime: Long
    private val purchaseState: Int
    private val originalJson: String
    private val signature: String
    private val orderId: String
    private val purchaseId: String
    private val purchaseToken: String

    init {
        // Null product id, token, package name and JSON become empty strings, so the interface
        // properties never hold null.
        productId = original.productId ?: ""
        quantity = original.quantity
        vendorToken = original.purchaseToken ?: ""
        packageName = original.packageName ?: ""
        purchaseTime = original.purchaseTime
        purchaseState = original.purchaseState
        originalJson = original.originalJson ?: ""
        signature = original.signature
        orderId = original.orderId
        purchaseId = original.purchaseId
        purchaseToken = original.purchaseToken
    }

    override val productType: NUIProductType
        get() = NUIProductType.Consumable // only Consumable is supported

    override val purchaseData: String
        get() {
            val jsonObject = JSONObject()
            // The "order_id" key is filled from purchaseId, not from orderId.
            jsonObject.put("order_id", purchaseId)
            jsonObject.put("product_id", productId)
            jsonObject.put("receipt", originalJson)
            jsonObject.put("quantity", quantity)
            jsonObject.put("onestore_market", storeCode)

            // The JSON is rebuilt and re-encoded on every read, so later changes to storeCode are
            // not possible but each call does repeat the work.
            val result = jsonObject.base64EncodeStr()

            return result
        }

    override val restoreToken: String get() {
        // The result is the text before the first comma, so "abc,def" gives "abc" and a payload
        // with no comma is returned whole. A null payload throws at !!, and runCatching logs it
        // and returns "".
        return kotlin.runCatching {
            original.developerPayload!!.split(",")[0]
        }.onFailure {
            NUIStoreLog.e(Store.VENDOR, "In getRestoreToken, exception:${it}")
        }.getOrElse {
            ""
        }
    }

}
