/*
 * Adapts a Samsung purchase result to the vendor-neutral purchase interface in the same way as the
 * owned-product adapter. The difference is that restoreToken is the raw pass-through parameter
 * with no decoding. purchaseData is rebuilt on each read as base64-encoded JSON holding the
 * product id, the receipt JSON and the quantity.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import java.text.SimpleDateFormat
import org.json.JSONObject

internal data class NUISamsungStorePurchase(val original: PurchaseVo) : NUIVendorPurchase {
    override val productId: String = original.itemId
    /**
     * Fixed at 1 for every purchase.
     */
    override val quantity: Int = 1
    override val vendorToken: String = original.purchaseId
    /**
     * Taken as-is, unlike NUISamsungStoreOwnedPurchase, which base64-decodes this value and
     * extracts stamp_id.
     */
    override val restoreToken: String = original.passThroughParam

    private var purchaseState = 0
    private val packageName = ""
    /**
     * Read in the JVM default time zone using the given pattern, falling back to 0 on a null parse
     * result.
     */
    private val purchaseTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time ?: 0L
    private val originalJson: String = original.jsonString
    private val itemType = original.type
    private val purchaseId = original.purchaseId
    private val paymentId = original.paymentId

    override val productType: NUIProductType get() {
        // An exact "subscription" match gives auto-renewable; every other type counts as
        // consumable.
        return if(original.type == "subscription") NUIProductType.AutoRenewable else NUIProductType.Consumable
    }

    /**
     * The original receipt JSON is embedded unchanged under "receipt", and the whole object goes
     * through base64EncodeStr.
     */
    override val purchaseData: String get() {
        val purchaseObj = JSONObject()
        purchaseObj.put("product_id", this.productId)
        purchaseObj.put("receipt", this.originalJson)
        purchaseObj.put("quantity", this.quantity)
        return purchaseObj.base64EncodeStr()
    }
}
