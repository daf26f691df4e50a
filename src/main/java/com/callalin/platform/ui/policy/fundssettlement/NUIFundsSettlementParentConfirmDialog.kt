/*
 * Shows a consent prompt whose title and description come from the minor-agreement strings, filled
 * with the item name and total price, and on agreement hands off to the item confirmation dialog.
 * newInstance stores the item data as arguments, and createView reads them and wires the yes, no,
 * close and back controls. Yes opens NUIFundsSettlementItemConfirmDialog with the same item data
 * and policy terms. That dialog's result is routed back through this dialog's handleResult, so the
 * caller's listener receives its outcome and this dialog closes with it. No reports a disagree
 * result; close and back report user cancel.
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
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundParentConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * 미성년자 동의 확인용 Dialog
 * */
internal class NUIFundsSettlementParentConfirmDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    companion object {

        const val TAG = "NUIFundsSettlementParentConfirmDialog"

        /**
         * Same key strings as the item dialog uses; the values read here are forwarded to it
         * unchanged.
         */
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        fun newInstance(
            activity: Activity,
            itemName : String,
            itemDetailsList : List<String>,
            totalPrice : String
        ): NUIFundsSettlementParentConfirmDialog {
            val fragment = NUIFundsSettlementParentConfirmDialog()
            val arguments = Bundle()
            arguments.putInt("android:theme", getToyDefaultTheme(activity))
            arguments.putString(KEY_ITEM_NAME, itemName)
            // Copied into an ArrayList because Bundle stores string lists only in that type.
            arguments.putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
            arguments.putString(KEY_TOTAL_PRICE, totalPrice)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Shadows the fragment context; set in createView to a Japanese-localized context so all
     * getString calls here return Japanese text.
     */
    private lateinit var context : Context
    private var resultListener : ((NXToyResult) -> Unit)? = null

    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * itemName and totalPrice fill the description here, while itemDetailsList is only passed on
     * to the item dialog.
     */
    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice: String = ""
    /**
     * Not displayed by this dialog; forwarded to the item dialog, so it must be set before the yes
     * button is pressed.
     */
    private var policyTerms = listOf<NXToyTerm>()

    @UiThread
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }

    @UiThread
    private fun showSettlementFundItemConfirm() {

        NUIFundsSettlementItemConfirmDialog.newInstance(
            activity,
            itemName,
            itemDetailsList,
            totalPrice
        ).apply {

            // Forwarding here means the outer listener sees the child's outcome, e.g. a purchase
            // confirmation or a cancel, and this dialog is dismissed along with the child.
            setResultListener { result ->
                this@NUIFundsSettlementParentConfirmDialog.handleResult(result)
            }

            setPolicyTerms(this@NUIFundsSettlementParentConfirmDialog.policyTerms)

            showDialog(this@NUIFundsSettlementParentConfirmDialog.activity, NUIFundsSettlementItemConfirmDialog.TAG)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(
            R.layout.nui_settlement_fund_parent_confirm_view,
            container,
            false
        ) as NUISettlementFundParentConfirmView

        // Must be set before the getString calls below.
        context = NUILocaleManager.localizedContext(
            applicationContext,
            NXPLocale.LOCALE.JA_JP
        )

        // Absent arguments become empty strings or an empty list, never null.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        view.apply {
            setTitle(this@NUIFundsSettlementParentConfirmDialog.context.getString(R.string.npsettlementfund_minor_agree_title))

            setDescriptionText(String.format(
                this@NUIFundsSettlementParentConfirmDialog.context.getString(R.string.npsettlementfund_minor_agree_desc),
                itemName,
                totalPrice
            ))

            setYesButton(this@NUIFundsSettlementParentConfirmDialog.context.getString(R.string.yes), object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    showSettlementFundItemConfirm()
                }
            })

            setNoButton(this@NUIFundsSettlementParentConfirmDialog.context.getString(R.string.no), object : NUIClickListener() {
                override fun onSwallowClick(v: View) {

                    // The disagree result carries SETTLEMENT_FUND_DISAGREE and the GetPolicyList
                    // request tag, while the cancel results set no tag.
                    val result = NXToyResult(
                        NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.code,
                        "Not agree",
                        "Not agree"
                    )
                    result.requestTag = NXToyRequestTag.GetPolicyList.value

                    handleResult(result)
                    dismiss()
                }
            })

            setOnCloseButtonClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    // Close reports SETTLEMENT_FUND_USER_CANCELED through handleResult, which also
                    // dismisses.
                    val result = NXToyResult(
                        NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                        "user cancel",
                        "user cancel"
                    )
                    handleResult(result)
                }
            })

            // The on-screen back control reuses onBackPressed, so it reports the same cancel
            // result as the system back key.
            setOnBackButtonClickListener(object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    onBackPressed()
                }
            })
        }
        return view
    }

    override fun onBackPressed() {
        // Invokes the listener directly rather than through handleResult, leaving the closing to
        // the base implementation.
        val result = NXToyResult(
            NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
            "user cancel",
            "user cancel"
        )
        resultListener?.invoke(result)
        super.onBackPressed()
    }

    @UiThread
    fun setResultListener(listener : (NXToyResult) -> Unit) {
        resultListener = listener
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }
}
