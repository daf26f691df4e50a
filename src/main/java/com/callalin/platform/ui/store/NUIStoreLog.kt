/*
 * Wraps ToyLog for store code. The i, d and e methods attach a feature map that always carries the
 * vendor name and internal info from NUIVendorHolder, merged with any entries the caller passes
 * in. Keys in that map are the enum's raw strings. The v and dd methods pass only the message,
 * with no features.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

class NUIStoreLog {
    /**
     * rawValue is the string key written into log features, and toString returns it as well.
     */
    enum class StoreFeatureKey(val rawValue: String) {
        StoreError("storeError"),
        StoreTransaction("storeTransaction"),
        StoreVendorName("storeVendorName"),
        StoreVendorInternalInfo("storeVendorInternalInfo"),
        StoreVendorTransaction("storeVendorTransaction"),
        StoreVendorPurchase("storeVendorPurchase"),
        StoreVendorProduct("storeVendorProduct");

        override fun toString(): String = rawValue
    }

    companion object {
        private fun extensionFeature(additionalFeature: Map<StoreFeatureKey, String>?): Map<Any, Any> {
            var extensionFeature = mapOf(
                StoreFeatureKey.StoreVendorName to NUIVendorHolder.name,
                StoreFeatureKey.StoreVendorInternalInfo to NUIVendorHolder.internalInfo,
            )
            // Example: if features holds StoreError to "E1" and StoreVendorName to "x", the result
            // has three entries, and StoreVendorName holds NUIVendorHolder.name rather than "x"; a
            // null or empty map leaves only the two vendor entries.
            additionalFeature?.let {
                if (it.isNotEmpty()) {
                    // Vendor entries take precedence over the additional ones
                    extensionFeature = it + extensionFeature
                }
            }
            // Enum keys are turned into their raw strings, so StoreFeatureKey.StoreError is logged
            // as "storeError".
            return extensionFeature.mapKeys { it.key.rawValue }
        }

        fun v(message: String) {
            ToyLog.v(message)
        }

        fun dd(message: String) {
            ToyLog.dd(message)
        }

        fun i(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey, String>? = null) {
            ToyLog.i(category, message, extensionFeature(additionalFeature = features))
        }

        fun d(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey, String>? = null) {
            ToyLog.d(category, message, extensionFeature(additionalFeature = features))
        }

        fun e(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey, String>? = null) {
            ToyLog.e(category, message, extensionFeature(additionalFeature = features))
        }
    }
}
