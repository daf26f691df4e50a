/*
 * Collects a buyer's birth year and month before a funds settlement purchase, then opens the next
 * dialog based on an age check done by an injected callback. newInstance packs the item name,
 * detail lines and price into the arguments, and createView reads them back while building a view
 * whose strings all come from a Japanese-localized context. Picking a date stores the year and
 * month and enables the confirm button. Confirm opens a yes/no alert, and "yes" runs validate(),
 * which calls policyValidation and opens either the parent-confirm or the item-confirm dialog.
 * Results from both follow-up dialogs come back through handleResult(), so setResultListener,
 * setPolicyValidation and setPolicyTerms should be called before the dialog is shown.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundAgeCheckView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.toy.android.ui.etc.NXPDatePickerDialog as NUIDatePickerDialog
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView as NUIDatePickerView

class NUIFundsSettlementAgeCheckDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    companion object {
        const val TAG = "NUIFundsSettlementAgeCheckDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String,
        ): NUIFundsSettlementAgeCheckDialog {
            val dialog = NUIFundsSettlementAgeCheckDialog()
            val bundle = Bundle()
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            bundle.putString(KEY_ITEM_NAME, itemName)
            // Bundle.putStringArrayList only accepts an ArrayList, so the list is copied into one.
            bundle.putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
            bundle.putString(KEY_TOTAL_PRICE, totalPrice)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Built on first access, which happens when createView adds it over the content; it stays GONE
     * until showProgress is called.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }
    /**
     * Assigned in createView from a context localized to JA_JP, so every string this dialog shows
     * uses that locale, not the device locale.
     */
    private lateinit var context: Context

    private var resultListener: ((NXToyResult) -> Unit)? = null

    private var policyValidation: ((Activity, String, (Int, String, Int) -> Unit) -> Unit)? = null

    /**
     * -1 means no date has been picked yet; onConfirm ignores presses until the picker has set
     * both values.
     */
    private var currentYear = -1
    private var currentMonth = -1

    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice: String = ""
    private var policyTerms: List<NXToyTerm> = emptyList()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val settlementFundView = inflater.inflate(R.layout.nui_settlement_fund_age_check_view, container, false) as NUISettlementFundAgeCheckView

        settlementFundView.addView(progressView)

        context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)
        // Missing arguments fall back to empty values, so formatting the description never sees
        // null.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""
        val title = context.getString(R.string.npsettlementfund_title)
        settlementFundView.setTitle(title)
        val desc = context.getString(R.string.npsettlementfund_desc)
        val descText = String.format(desc, itemName)
        settlementFundView.setDescriptionText(descText)

        // Confirming stores the picked year and month, shows them in the birthday field and
        // enables the confirm button. Cancelling keeps any earlier selection.
        val datePickerListener: NUIDatePickerView.NXPDatePcikerListener = object : NUIDatePickerView.NXPDatePcikerListener {
            override fun onConfirm(year: Int, month: Int) {
                currentYear = year
                currentMonth = month
                val birthDayTemplate = context.getString(R.string.npsettlementfund_birthday)
                val birthDay = String.format(birthDayTemplate, currentYear, currentMonth)
                settlementFundView.setBirthDay(birthDay)
                settlementFundView.setConfirmButtonEnabled(true)
            }

            override fun onCancel() {
            }
        }

        val confirm = context.getString(R.string.confirm)
        settlementFundView.setConfirmButton(confirm, object : NUIClickListener(){
            override fun onSwallowClick(view: View) {
                onConfirm()
            }
        })
        settlementFundView.setOnBirthDayEditTextClickListener(object : NUIClickListener(){
            override fun onSwallowClick(view: View) {
                // The picker is only opened while the dialog is attached to an activity; otherwise
                // the tap does nothing.
                activity?.let { act ->
                    val nxpDatePickerDialog = NUIDatePickerDialog.newInstance(act)
                    nxpDatePickerDialog.setDatePickerListener(datePickerListener)
                    nxpDatePickerDialog.showDialog(act, "NUIDatePickerDialog")
                }
            }
        })
        settlementFundView.setOnCloseButtonClickListener(object : NUIClickListener(){
            override fun onSwallowClick(view: View) {
                onBackPressed()
            }
        })

        return settlementFundView
    }

    private fun onConfirm() {
        // Before any date is picked both values are -1, so this returns without showing the alert.
        if (currentYear < 1 || currentMonth < 1) {
            return
        }

        val stringFormat = context.getString(R.string.npsettlementfund_birthday_confirm_desc)
        val desc = String.format(stringFormat, currentYear.toString(), currentMonth.toString())
        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setMessage(desc)
        alertDialog.setPositiveButton(context.getString(R.string.yes), object : NUIClickListener(){
            override fun onSwallowClick(view: View) {
                validate()
            }
        })
        alertDialog.setNegativeButton(context.getString(R.string.no), null)
        alertDialog.show()
    }

    private fun validate() {
        // Year and month are concatenated with the month padded to two digits, so 2010/3 gives
        // "201003" and 2010/12 gives "201012".
        val age = String.format("%d%02d", currentYear, currentMonth)
        showProgress()
        // The callback receives an error code, an error text and a required-terms index, and it
        // hides the progress before acting on them.
        policyValidation?.invoke(activity, age) {
            errorCode, errorText, requiredTermsIndex ->
            hideProgress()
            if(errorCode == NXToyErrorCode.SUCCESS.code){
                // Index 0 or 2 routes to the parent confirmation and 1 to the item confirmation.
                // Any other value does nothing, and this dialog stays open.
                when(requiredTermsIndex){
                    0,2 -> {
                        NUIFundsSettlementParentConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice).apply {
                            setResultListener { result ->
                                handleResult(result)
                            }
                            setPolicyTerms(policyTerms)
                        }.showDialog(activity, "NUIFundsSettlementParentConfirmDialog")
                    }
                    1 -> {
                        showSettlementFundItemConfirm()
                    }
                }
            } else {
                // The toast is launched on MainScope, so it runs on the main dispatcher whichever
                // thread invokes the callback.
                MainScope().launch {
                    NUIToastUtil.show(activity, errorText, Toast.LENGTH_SHORT)
                }
            }
        } ?: run {
            hideProgress()
        }
    }

    /**
     * Gives the item-confirm dialog the same item data and terms. Its result is sent back through
     * handleResult, which closes this dialog as well.
     */
    private fun showSettlementFundItemConfirm() {
        NUIFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice).apply {
            setResultListener { result ->
                handleResult(result)
            }
            setPolicyTerms(policyTerms)
        }.showDialog(activity, "NUIFundsSettlementItemConfirmDialog")
    }

    /**
     * Shared by both follow-up dialogs and by back press. It forwards the result to the listener,
     * if one is set, and then dismisses this dialog.
     */
    internal fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }

    override fun onBackPressed() {
        // Closing or going back reports a user-cancel code to the listener before the base back
        // handling runs.
        val result = NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, "user cancel", "user cancel")
        handleResult(result)
        super.onBackPressed()
    }

    /**
     * Stored here and passed to whichever follow-up dialog validate or
     * showSettlementFundItemConfirm opens.
     */
    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    /**
     * The callback takes the activity, the "yyyyMM" birth string and a completion that receives
     * the error code, error text and required-terms index. If it is never set, confirming only
     * flashes the progress view.
     */
    fun setPolicyValidation(policyValidation: (Activity, String, (Int, String, Int) -> Unit) -> Unit) {
        this.policyValidation = policyValidation
    }

    /**
     * Receives exactly one result per flow, either a cancel from back press or whatever a
     * follow-up dialog reports.
     */
    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

}
