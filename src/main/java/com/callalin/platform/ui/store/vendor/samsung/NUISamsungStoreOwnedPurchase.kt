/*
 * Adapts a Samsung owned-product record to the vendor-neutral purchase interface. Identifiers are
 * copied once at construction. restoreToken is recomputed on every read: a plain pass-through
 * value comes back unchanged, while a base64 one is decoded as JSON and its stamp_id is extracted.
 * purchaseData packs the product id, the raw receipt JSON and the quantity into a JSON object and
 * hands it to base64EncodeStr.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.isBase64Encoded
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import java.text.SimpleDateFormat
import org.json.JSONObject

internal data class NUISamsungStoreOwnedPurchase(val original: OwnedProductVo) : NUIVendorPurchase {
    override val productId: String = original.itemId
    /**
     * Fixed at 1 for every owned product, whatever the store record holds.
     */
    override val quantity: Int = 1
    override val vendorToken: String = original.purchaseId
    override val restoreToken: String
        get() {
            val passThroughParam = original.passThroughParam
            // A value that is not base64 is treated as the token itself.
            if(!passThroughParam.isBase64Encoded()) {
                return passThroughParam
            }
            // Any failure in decoding or in JSON parsing is logged and turned into an empty token,
            // so reading this property does not throw.
            return try {
                val decodedPassThroughParam = passThroughParam.base64DecodeStr()
                val passThroughParamJObj = JSONObject(decodedPassThroughParam)
                // Valid JSON without a stamp_id key also yields an empty token.
                if(passThroughParamJObj.has("stamp_id")) {
                    passThroughParamJObj.getString("stamp_id")
                } else {
                    ""
                }
            } catch(e: Throwable) {
                NUIStoreLog.e(Store.VENDOR, "In getRestoreToken, exception:$e")
                ""
            }
        }

    private var purchaseState = 0
    private val packageName = ""
    /**
     * Parsed with the given pattern in the JVM default time zone into epoch milliseconds, with a
     * fallback of 0 when parse yields null.
     */
    private val purchaseTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time ?: 0L
    private val originalJson: String = original.jsonString
    private val itemType = original.type
    private val purchaseId = original.purchaseId
    private val paymentId = original.paymentId

    override val productType: NUIProductType get() {
        // Only an exact "subscription" type is auto-renewable; any other value, including a
        // different case, is treated as consumable.
        return if(original.type == "subscription") NUIProductType.AutoRenewable else NUIProductType.Consumable
    }

    /**
     * A new JSON object is built on every access, so the result always reflects the current
     * productId, receipt and quantity.
     */
    override val purchaseData: String get() {
        val purchaseObj = JSONObject()
        purchaseObj.put("product_id", this.productId)
        purchaseObj.put("receipt", this.originalJson)
        purchaseObj.put("quantity", this.quantity)
        return purchaseObj.base64EncodeStr()
    }
}
