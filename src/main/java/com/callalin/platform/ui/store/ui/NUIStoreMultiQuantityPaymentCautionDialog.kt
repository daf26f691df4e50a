/*
 * Asks for confirmation before a multi-quantity purchase, using a caution view filled with
 * localized header, caution, footer and button texts. Button clicks go through one shared
 * listener, which runs the matching callback and then dismisses the dialog. A back press counts as
 * cancel. On a configuration change the whole view is rebuilt, and a callback that was never set
 * is simply skipped.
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
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreMultiQuantityPaymentCautionDialog  : NUIDialogBase() {
    private var cautionView: NUIStoreMultiQuantityPaymentCautionView? = null
    private var cancelButtonCallback: (() -> Unit)? = null
    private var purchaseButtonCallback: (() -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Delegates to the Context overload so that onConfigurationChanged can reuse the same
        // build steps.
        return createView(inflater.context)
    }

    private fun createView(context: Context): View {
        val rootView = NUIStoreMultiQuantityPaymentCautionView(context)
        // Texts are read from the localized application context rather than from the view's
        // context, so they follow the locale that NUILocaleManager supplies.
        val localeContext = NUILocaleManager.localizedContext(applicationContext)

        // The header is the shared multi-quantity description and the caution-specific description
        // joined by a newline.
        val headerText = java.lang.String.format(
                "%s\n%s",
                localeContext.getString(R.string.npres_store_multi_quantity_common_header_description),
                localeContext.getString(R.string.npres_store_multi_quantity_caution_header_description)
        )
        rootView.setHeaderDescription(headerText)

        val cautionText = localeContext.getString(R.string.npres_store_multi_quantity_caution_description)
        rootView.setCautionDescription(cautionText)

        val footerText = localeContext.getString(R.string.npres_store_multi_quantity_caution_footer_description)
        rootView.setFooterDescription(footerText)

        val cancelText = localeContext.getString(R.string.npres_cancel)
        rootView.setCancelButtonText(cancelText)

        val purchaseText = localeContext.getString(R.string.npres_store_common_purchase)
        rootView.setPurchaseButtonText(purchaseText)

        // The listener tells the two buttons apart by view id, so both share one instance.
        rootView.setOnClickListener(onSwallowClickListener)
        // Holds only the most recently built view, which is replaced on each rebuild.
        cautionView = rootView
        return rootView
    }

    /**
     * The cancel callback runs before the base class handles the back press.
     */
    override fun onBackPressed() {
        cancelButtonCallback?.invoke()
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val context = supportLayoutInflater.context
        // A new view replaces the old one, so every text is read again for the new configuration.
        dialog.setContentView(createView(context))
    }

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            // Each button runs its callback before dismiss, and clicks from any other id are
            // ignored.
            if (v.id == R.id.cancelButton) {
                cancelButtonCallback?.invoke()
                dismiss()
            } else if (v.id == R.id.purchaseButton) {
                purchaseButtonCallback?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Callbacks live only in fields, not in the arguments bundle.
     */
    fun setCancelButtonCallback(callback: () -> Unit) {
        cancelButtonCallback = callback
    }

    fun setPurchaseButtonCallback(callback: () -> Unit) {
        purchaseButtonCallback = callback
    }

    companion object {
        const val TAG = "NXPStoreMultiQuantityPaymentCautionDialog"

        /**
         * Stores the theme from getToyDefaultTheme in the arguments under the key android:theme.
         */
        fun newInstance(activity: Activity): NUIStoreMultiQuantityPaymentCautionDialog {
            val dialog = NUIStoreMultiQuantityPaymentCautionDialog()

            val bundle = Bundle()
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            dialog.arguments = bundle

            return dialog
        }
    }
}
