/*
 * Shows a purchase confirmation for a funds-settlement item and reports the user's choice through
 * one result callback. newInstance packs the item name, detail lines and total price into fragment
 * arguments, and createView reads them back. createView then builds a Japanese-localized context
 * and fills the confirm view with the detail lines, the price and one clickable entry per policy
 * term. Pressing purchase opens a yes/no alert, and only its yes button produces the confirming
 * result; the close button and system back produce a user-cancel result. Every outcome passes
 * through handleResult, which calls the listener and then dismisses, so setResultListener and
 * setPolicyTerms must be called before the dialog is shown.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundItemConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * 결제 상품 확인용 Dialog
 */
internal class NUIFundsSettlementItemConfirmDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    companion object {

        const val TAG = "NUIFundsSettlementItemConfirmDialog"

        /**
         * Argument keys shared by newInstance and createView; both must use the same strings for
         * the values to survive the round trip through the Bundle.
         */
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String,
        ): NUIFundsSettlementItemConfirmDialog {
            val fragment = NUIFundsSettlementItemConfirmDialog()
            val arguments = Bundle()
            // The theme id from getToyDefaultTheme for the given activity is stored under this key
            // alongside the item data.
            arguments.putInt("android:theme", getToyDefaultTheme(activity))
            arguments.putString(KEY_ITEM_NAME, itemName)
            // Bundle stores string lists only as ArrayList, so the incoming List is copied into
            // one.
            arguments.putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
            arguments.putString(KEY_TOTAL_PRICE, totalPrice)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Shadows the fragment's own context and is assigned in createView to a Japanese-localized
     * context, so every string lookup in this class resolves to Japanese resources whatever the
     * device locale; being lateinit, reading it before createView throws.
     */
    private lateinit var context: Context
    /**
     * Null until setResultListener is called; a result produced with no listener is dropped, but
     * the dialog still dismisses.
     */
    private var resultListener: ((NXToyResult) -> Unit)? = null

    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    /**
     * Joins the detail lines with a trailing newline, e.g. the list A, B yields "A\nB\n" and an
     * empty list yields "\n"; being lazy, the value is fixed at first read, which happens in
     * createView after itemDetailsList is assigned.
     */
    private val itemsString: String by lazy {
        itemDetailsList.joinToString(separator = "\n", postfix = "\n")
    }
    private var totalPrice: String = ""
    /**
     * Read only in createView, so terms must be supplied through setPolicyTerms before the view is
     * created.
     */
    private var policyTerms = listOf<NXToyTerm>()

    @UiThread
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }

    @UiThread
    private fun onConfirm() {
        NUIAlertDialog(activity).apply {
            setMessage(
                String.format(
                    this@NUIFundsSettlementItemConfirmDialog.context.getString(R.string.npsettlementfund_item_confirm_desc),
                    itemsString,
                    totalPrice
                )
            )
            setPositiveButton(
                this@NUIFundsSettlementItemConfirmDialog.context.getString(R.string.yes),
                object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {

                        // Confirming result: code 0 with empty messages, tagged with the
                        // GetPolicyList request tag; the cancel results below set no tag.
                        val result = NXToyResult(
                            0,
                            "",
                            ""
                        )
                        result.requestTag = NXToyRequestTag.GetPolicyList.value

                        handleResult(result)
                    }
                }
            )

            setNegativeButton(this@NUIFundsSettlementItemConfirmDialog.context.getString(R.string.no), null)

            show()
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(
            R.layout.nui_settlement_fund_item_confirm_view,
            container,
            false
        ) as NUISettlementFundItemConfirmView

        // Built before any getString call below, so the title and texts use Japanese strings.
        context =
            NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

        // Missing arguments fall back to empty values instead of null, so the formatting below
        // never receives null.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        view.apply {

            setTitle(this@NUIFundsSettlementItemConfirmDialog.context.getString(R.string.npsettlementfund_item_confirm_title))

            setItemDetailText(String.format(
                this@NUIFundsSettlementItemConfirmDialog.context.getString(R.string.npsettlementfund_item_confirm_name),
                itemsString
            ))

            setItemPriceText(
                String.format(
                    this@NUIFundsSettlementItemConfirmDialog.context.getString(R.string.npsettlementfund_item_confirm_price),
                    totalPrice
                )
            )

            // Adds one entry per policy term, and clicking it opens that term's detail by termID
            // on the hosting activity; an empty list adds none.
            policyTerms.forEach { term ->
                addTerm(
                    term.title,
                    object : NUIClickListener() {
                        override fun onSwallowClick(v: View) {
                            NXPTermsManager.getInstance().showTermsDetail(
                                this@NUIFundsSettlementItemConfirmDialog.activity,
                                term.termID
                            )
                        }
                    }
                )
            }

            // The purchase button does not finish the dialog itself; it opens the yes/no alert in
            // onConfirm.
            setOnConfirmButton(
                this@NUIFundsSettlementItemConfirmDialog.context.getString(R.string.npsettlementfund_item_purchase),
                object : NUIClickListener() {
                    override fun onSwallowClick(v: View) { onConfirm() }
                }
            )

            setOnCloseButtonClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    val result = NXToyResult(
                        NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                        "user cancel",
                        "user cancel"
                    )

                    handleResult(result)
                }
            })
        }
        return view
    }

    override fun onBackPressed() {
        // Back counts as a cancel: the listener gets the user-cancel result and handleResult
        // dismisses before the base handling runs.
        val result = NXToyResult(
            NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
            "user cancel",
            "user cancel"
        )

        handleResult(result)
        super.onBackPressed()
    }

    @UiThread
    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }
}
