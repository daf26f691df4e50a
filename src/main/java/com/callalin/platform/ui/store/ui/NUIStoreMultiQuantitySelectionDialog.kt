/*
 * Lets the user pick how many items to buy before a purchase, and reports the chosen number to a
 * callback. The view is built from localized texts plus an optional maximum taken from the
 * arguments. Cancel and back presses both run the cancel callback. Purchase reads the quantity
 * from the current view and then dismisses. A configuration change rebuilds the view from the
 * arguments, so the maximum is applied again.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreMultiQuantitySelectionDialog : NUIDialogBase() {
    /**
     * Assigned on every createView, and the purchase click reads the quantity from whichever view
     * was built last.
     */
    private lateinit var selectionView: NUIStoreMultiQuantitySelectionView
    private var cancelButtonCallback: (() -> Unit)? = null
    /**
     * Receives the quantity that is selected when purchase is clicked.
     */
    private var purchaseButtonCallback: ((Int) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return createView(inflater.context)
    }

    private fun createView(context: Context): View {
        val rootView = NUIStoreMultiQuantitySelectionView(context)
        val localeContext = NUILocaleManager.localizedContext(applicationContext)

        // The shared multi-quantity description comes first, then the selection-specific one after
        // a newline.
        val headerText = java.lang.String.format(
                "%s\n%s",
                localeContext.getString(R.string.npres_store_multi_quantity_common_header_description),
                localeContext.getString(R.string.npres_store_multi_quantity_selection_header_description)
        )
        rootView.setHeaderDescription(headerText)

        val quantityLabel = localeContext.getString(R.string.npres_store_common_quantity_label)
        rootView.setQuantityLabel(quantityLabel)

        val cancelText = localeContext.getString(R.string.npres_cancel)
        rootView.setCancelButtonText(cancelText)

        val purchaseText = localeContext.getString(R.string.npres_store_common_purchase)
        rootView.setPurchaseButtonText(purchaseText)

        rootView.setOnClickListener(onSwallowClickListener)

        // Only a maximum between 1 and 9 overrides the view's default
        val maxQuantity = arguments.getInt(KEY_MAX_QUANTITY)
        // For example, 5 is applied, while 0 (also what getInt gives when the key is absent) or 12
        // leaves the view's own maximum in place.
        if (1 <= maxQuantity && maxQuantity < 10) {
            rootView.setMaxQuantity(maxQuantity)
        }

        selectionView = rootView
        return rootView
    }

    override fun onBackPressed() {
        // Back is reported as cancel, so callers handle both exits the same way.
        cancelButtonCallback?.invoke()
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val context = supportLayoutInflater.context
        // The rebuilt view becomes selectionView, so later purchases read its quantity, not the
        // old view's.
        dialog.setContentView(createView(context))
    }

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            if (v.id == R.id.cancelButton) {
                cancelButtonCallback?.invoke()
                dismiss()
            } else if (v.id == R.id.purchaseButton) {
                // The callback runs before dismiss with the value read at click time.
                purchaseButtonCallback?.invoke(selectionView.quantity)
                dismiss()
            }
        }
    }

    fun setCancelButtonCallback(callback: () -> Unit) {
        cancelButtonCallback = callback
    }

    fun setPurchaseButtonCallback(callback: ((Int) -> Unit)) {
        purchaseButtonCallback = callback
    }

    companion object {
        const val TAG = "NXPStoreMultiQuantitySelectionDialog"
        private const val KEY_MAX_QUANTITY = "maxQuantity"

        /**
         * The maximum is kept in the arguments rather than in a field, so every createView,
         * including rebuilds, can read it again.
         */
        fun newInstance(activity: Activity, maxQuantity: Int): NUIStoreMultiQuantitySelectionDialog {
            val dialog = NUIStoreMultiQuantitySelectionDialog()

            val bundle = Bundle()
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            bundle.putInt(KEY_MAX_QUANTITY, maxQuantity)
            dialog.arguments = bundle

            return dialog
        }
    }
}
