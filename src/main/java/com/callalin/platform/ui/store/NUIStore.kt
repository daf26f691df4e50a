/*
 * Static entry point that holds the store client, chosen by vendor, plus the identifiers used for
 * purchases. initializeIAP must run first: it disposes any previous state, sets up preferences,
 * records packageName and ticket, and triggers vendor setup. The store property builds its client
 * lazily on first access and caches it until dispose. The vendor-related properties all forward to
 * that cached client.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.core_ktx.store.NXPStoreUUID
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import java.lang.ref.WeakReference

class NUIStore {
    companion object {
        internal var packageName: String = ""
            set(value) {
                field = value
            }
        internal val clientId: String
            get() = NXPApplicationConfigManager.getInstance().clientId
        const val userType: String = "toy"
        /**
         * Stays empty until initializeIAP runs, and only that function writes it. It is the fixed
         * prefix followed by the stored UUID.
         */
        var ticket: String = ""
            private set
        /**
         * This and the next four properties go through store, so reading any of them creates and
         * caches the client if it does not exist yet.
         */
        val deliveryVersion: Int
            get() = store.deliveryVersion
        val marketType: String
            get() = store.marketType
        val storeInitialized: Boolean
            get() = store.storeInitialized
        internal val vendorInitialized: Boolean
            get() = store.vendorInitialized
        val vendorType: NUIVendorType
            get() = store.vendorType
        /**
         * A weak reference lets the debug activity be garbage-collected even while it is
         * registered here.
         */
        private var _activityForDebug: WeakReference<Activity>? = null
        var activityForDebug: Activity?
            get() = _activityForDebug?.get()
            set(value) {
                // Any previous reference is dropped first, so setting null simply clears it.
                _activityForDebug?.clear()
                _activityForDebug = null

                value?.let {
                    _activityForDebug = WeakReference(it)
                }
            }
        private var _store: NUIStoreClientInterface? = null
        /**
         * GOOGLE, ONE and SAMSUNG get the real client. Any other vendor type gets a
         * not-initialized client that carries an error built from the vendor's reason. For
         * example, description "X" and reason "Y" give "X (reason:Y)".
         */
        val store: NUIStoreClientInterface
            get() {
                var store = _store
                if (store == null) {
                    val type = NUIVendorHolder.`get`.type
                    store = when (type) {
                        NUIVendorType.GOOGLE, NUIVendorType.ONE, NUIVendorType.SAMSUNG -> NUIStoreClientImpl()
                        else -> {
                            val error = NUIVendorHolder.`get`.reasonError
                            NUIStoreNotInitializedImpl(
                                NUIStoreErrors.storeInitializeFailError(
                                    error.errorDescription +
                                            " (reason:" + error.failureReason + ")",
                                    error
                                )
                            )
                        }
                    }
                    NUIStoreLog.dd("Store.init(). store:" + store + ", vendor:" + type)
                    _store = store
                }
                return store
            }

        fun initializeIAP(context: Context) {
            // Resetting first means a repeated call rebuilds the vendor and the client instead of
            // reusing the old ones.
            dispose()

            NXPStorePreference.initialize(context)

            packageName = context.packageName
            ticket = "ttc.ne1." + NXPStoreUUID.uuid

            // Accessing the holder sets up the vendor.
            NUIVendorHolder.`get`
            NUIStoreLog.dd("Store.initializeIAP().")
        }

        fun dispose() {
            NUIVendorHolder.dispose()
            (_store as? Disposable)?.dispose()
            _store = null
        }
    }
}
