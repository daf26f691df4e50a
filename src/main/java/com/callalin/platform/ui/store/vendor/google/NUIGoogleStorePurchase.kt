/*
 * Wraps a Google Play Billing Purchase with its product type string, so one object serves as both
 * a vendor purchase and a subscription. Most fields are copied from the Purchase at construction,
 * while the account identifiers, purchaseData and restoreToken are computed on each access.
 * purchaseData packs the order, product, raw receipt and quantity into JSON passed to
 * base64EncodeStr, and restoreToken takes its value from the profile id or the developer payload.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.Purchase
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription

import org.json.JSONObject

internal data class NUIGoogleStorePurchase(
    val type: String,
    val original: Purchase
) : NUIVendorPurchase, NUIVendorSubscription {
    /**
     * Only the first product in the purchase is kept.
     */
    override val productId: String = original.products[0] ?: ""

    override val quantity: Int = original.quantity

    override val originalId: String = original.purchaseToken

    override val isAcknowledged: Boolean = original.isAcknowledged

    override val isAutoRenewing: Boolean = original.isAutoRenewing

    private val packageName: String = original.packageName

    private val purchaseTime: Long = original.purchaseTime

    private val purchaseState: Int = original.purchaseState

    private val originalJson: String = original.originalJson

    private val signature: String = original.signature

    /**
     * Only the exact type "subs" counts as a subscription, and any other string makes productType
     * Consumable.
     */
    private val isSubscription: Boolean = "subs" == type

    /**
     * Both getters return null when the purchase carries no account identifiers.
     */
    val obfuscatedAccountId: String? get() = original.accountIdentifiers?.obfuscatedAccountId

    val obfuscatedProfileId: String? get() = original.accountIdentifiers?.obfuscatedProfileId

    val orderId: String = original.orderId ?: ""

    override val productType: NUIProductType
        get() = if (isSubscription) NUIProductType.AutoRenewable else NUIProductType.Consumable

    override val vendorToken: String = original.purchaseToken

    override val purchaseData: String?
        get() {
            val jsonObject = JSONObject()
            // orderId is already empty when the Purchase has no order id, so the JSON always has
            // all four keys.
            jsonObject.put("order_id", orderId)
            jsonObject.put("product_id", productId)
            jsonObject.put("receipt", originalJson)
            jsonObject.put("quantity", quantity)

            return jsonObject.base64EncodeStr()
        }

    override val restoreToken: String?
        get() {
            obfuscatedProfileId?.let { return it }

            val developerPayload: String = original.developerPayload
            try {
                val developerJson = JSONObject(developerPayload.base64DecodeStr())
                if (developerJson.has("stamp_id")) {
                    return developerJson.getString("stamp_id")
                } else if (developerJson.has("subscription_id")) {
                    return developerJson.getString("subscription_id")
                }
            } catch (t: Throwable) {
                // Any failure in decoding or parsing is only logged, and like a payload with
                // neither key, it ends in an empty string.
                NUIStoreLog.e(Store.VENDOR, "In getStampIdFromDeveloperPayload, exception:$t")
            }

            return ""
        }
}
