/*
 * Picks and caches the single store vendor for the app. On first access, get reads the configured
 * store type and matches it by name, case-insensitively, against NUIVendorType. It then checks
 * that the matching billing library class can be loaded before building that vendor's manager. Any
 * mismatch, missing class or exception gives a default holder instead, whose vendor fails every
 * call with the stored reason. dispose releases the cached vendor and clears the cache, so the
 * next get builds a holder from the config again.
 */
package com.callalin.platform.ui.store.vendor

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.store.Disposable
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.google.NUIGoogleStoreVendorManager
import com.callalin.platform.ui.store.vendor.one.NUIOneStoreVendorManager
import com.callalin.platform.ui.store.vendor.samsung.NUISamsungStoreVendorManager

/**
 * As a data class, equality and toString use only vendor and type; reasonError lives in the body
 * and is left out of both.
 */
internal data class NUIVendorHolder(
    val vendor: NUIVendor,
    val type: NUIVendorType,
) : Disposable {

    override fun dispose() = vendor.dispose()

    /**
     * Only assigned by getDefaultHolder, so reading it on a holder for a real store vendor throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reasonError: NUIStoreError

    companion object {
        /**
         * These class names are only probed with Class.forName to see whether each store's billing
         * library is on the classpath.
         */
        private const val GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient"
        private const val ONE_STORE_LIB_CLASS_NAME = "com.gaa.sdk.iap.PurchaseClient"
        private const val SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper"

        private var _holder: NUIVendorHolder? = null
        /**
         * Builds the holder on first access and then returns the same cached instance until
         * dispose clears it.
         */
        val get: NUIVendorHolder
            get() {
                if (_holder == null) {
                    _holder = getHolder()
                }
                return _holder ?: getDefaultHolder("holder is null.")
            }

        private fun getHolder(): NUIVendorHolder {
            val vendorType: String = NXPApplicationConfigManager.getInstance().storeType
            return runCatching {
                val type =
                    NUIVendorType.values().firstOrNull { it.name.equals(vendorType, ignoreCase = true) }

                val holder = when {
                    // Both the configured type and a loadable library class are needed; if the
                    // type matches but the class is missing, isIncludedClasses throws.
                    type == NUIVendorType.GOOGLE && isIncludedClasses(GOOGLE_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(vendor = NUIGoogleStoreVendorManager(), type = NUIVendorType.GOOGLE)
                    }

                    type == NUIVendorType.ONE && isIncludedClasses(ONE_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(vendor = NUIOneStoreVendorManager(), type = NUIVendorType.ONE)
                    }

                    type == NUIVendorType.SAMSUNG && isIncludedClasses(SAMSUNG_STORE_LIB_CLASS_NAME) -> {
                        NUIVendorHolder(vendor = NUISamsungStoreVendorManager(), type = NUIVendorType.SAMSUNG)
                    }

                    else -> throw Throwable("Unhandled vendor")
                }
                NUIStoreLog.dd("create holder:$holder")
                holder
            }.getOrElse { throwable ->
                val failureReason = "in getHolder, type:$vendorType, throwable:$throwable"
                NUIStoreLog.dd(failureReason)
                getDefaultHolder(
                    reasonError = NUIStoreErrors.storeLibraryNotFoundError(failureReason, throwable)
                )
            }
        }

        /**
         * Reads the cache without creating it, so it gives an empty string before the first get or
         * after dispose.
         */
        val name: String
            get() = _holder?.vendor?.name ?: ""

        val internalInfo: String
            get() = _holder?.vendor?.internalInfo ?: ""

        /**
         * Rethrows the first class that fails to load, so it never returns false; a failure shows
         * up as an exception caught in getHolder.
         */
        private fun isIncludedClasses(vararg classNames: String): Boolean {
            for (className in classNames) {
                runCatching {
                    Class.forName(className)
                }.onFailure { throwable ->
                    NUIStoreLog.dd("in isIncludedClasses, className:$className, throwable:$throwable")
                    throw throwable
                }
            }
            return true
        }

        private fun getDefaultHolder(
            failureReason: String? = null,
            reasonError: NUIStoreError? = null,
        ): NUIVendorHolder {
            // An explicit reasonError wins; otherwise a not-initialized error is built from
            // failureReason, which may itself be null.
            val error = reasonError ?: NUIStoreErrors.vendorNotInitializedError(
                failureReason = failureReason
            )
            return NUIVendorHolder(
                vendor = NUIDefaultVendorManager(reasonError = error),
                type = NUIVendorType.UNKNOWN
            ).apply {
                // The same error object is stored on the holder and inside the default vendor, so
                // both report the same cause.
                this.reasonError = error
            }
        }

        fun dispose() {
            _holder?.dispose()
            // Clearing the cache means the next get reads the config again and builds a new
            // holder.
            _holder = null
        }
    }
}
