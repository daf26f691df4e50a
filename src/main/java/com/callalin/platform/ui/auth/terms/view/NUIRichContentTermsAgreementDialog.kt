/*
 * Shows a sign-in terms agreement dialog and reports the result to a Callback. The fragment owns a
 * NUITermsAgreementViewModel. onViewCreated attaches one shared observer to the view model's
 * observable fields and then initializes it. From then on, propertyChangeObserver routes each
 * field change to update buttons, lists, progress, a parental identity check, web pages or the
 * final result. Button clicks go the other way: they mark items checked and call agree(). Results
 * leave through dispatchSuccessResult or dispatchFailureResult, which call the callback once, drop
 * it and dismiss.
 */
package com.callalin.platform.ui.auth.terms.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

/**
 * Acts as its own NUIProgressView, so showProgress, hideProgress and isShowingProgress work on the
 * full-size progressView that createView adds over the layout.
 */
class NUIRichContentTermsAgreementDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIRichContentTermsAgreementDialog"
        private const val KEY_ALERT_WHEN_CANCEL = "nxpAlertWhenCancel"
        private const val KEY_TICKET = "nxpTicketKey"

        @JvmStatic
        fun newInstance(activity: Activity, termsList: List<NXToyTerm>, alertWhenCancel: Boolean, ticket: String?): NUIRichContentTermsAgreementDialog {
            return NUIRichContentTermsAgreementDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putBoolean(KEY_ALERT_WHEN_CANCEL, alertWhenCancel)
                    putString(KEY_TICKET, ticket ?: "")
                }
                this.termsList = termsList
            }
        }
    }

    /**
     * Non-null only between createView and onDestroyView. Observer branches and helpers use safe
     * calls, so layout updates are skipped once the view is gone.
     */
    private var binding: NuiRichContentTermsAgreementViewBinding? = null
    private var termsList: List<NXToyTerm> = emptyList()
    private var alertWhenCancel: Boolean = false

    /**
     * Created with the dialog rather than the view, so it lives until onDestroy, which calls
     * onCleared.
     */
    private val termsViewModel = NUITermsAgreementViewModel()

    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    private val termsAdapter = NUITermsAdapter()

    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    /**
     * Created on first use, full size and hidden. createView adds it to the root so it covers the
     * content while isInProgress is true.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    /**
     * Shared by the close path and the cancel confirmation. The localized text fills both message
     * fields of the NUIError, and the code is LOGIN_USER_CANCELED.
     */
    private val cancelError by lazy {
        val errorMessage = localizedContext.getString(R.string.npres_logincancel)
        NUIError(
            NXToyErrorCode.LOGIN_USER_CANCELED.code,
            errorMessage,
            errorMessage
        )
    }

    interface Callback {
        fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?)
        fun onFailure(error: NUIError)
    }

    /**
     * Invoked at most once per result path: each dispatch method nulls it before dismissing, so
     * any later result reaches no one.
     */
    var callback: Callback? = null

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                // Routed through onBackPressed so the close button follows the same progress check
                // and optional confirmation as the back key.
                R.id.closeBtn -> {
                    onBackPressed()
                }
                // This button is enabled only while didAgreeAllRequiringTerms is true (see the
                // observer). Interaction disabled here is turned back on when isInProgress goes
                // false.
                R.id.outlinedButton -> {
                    setUserInteractionEnabled(false) // disable user interaction.
                    termsViewModel.agree()
                }
                R.id.filledButton -> {
                    // check every term that requires consent, then start if all of them are agreed.
                    val requiringConsentList = termsViewModel.listOfRequiringConsent.get() ?: return
                    // After every required item is checked, the check below reads
                    // didAgreeAllRequiringTerms. If it is still false, the user only gets a toast
                    // and agree() is not called. If listOfRequiringConsent is null, the click does
                    // nothing.
                    for (item in requiringConsentList) {
                        item.checked = true
                    }
                    if (termsViewModel.didAgreeAllRequiringTerms.get()) {
                        setUserInteractionEnabled(false) // disable user interaction.
                        termsViewModel.agree()
                    } else {
                        showToast(localizedContext.getString(R.string.need_terms_agree))
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Both dispatch methods follow the same order: notify, drop the callback, then dismiss.
     */
    private fun dispatchFailureResult(error: NUIError) {
        callback?.onFailure(error)
        callback = null
        dismiss()
    }

    private fun dispatchSuccessResult(termsList: List<NXToyTerm>, accessToken: String?) {
        callback?.onComplete(termsList, accessToken)
        callback = null
        dismiss()
    }

    /**
     * Only toggles isEnabled on termsVisibleLayout, and does nothing once binding is null.
     */
    private fun setUserInteractionEnabled(enabled: Boolean) {
        binding?.apply {
            termsVisibleLayout.isEnabled = enabled
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Matches the sender by equality against each view model field, so one observer serves
            // every registered field. A field with no branch lands in the empty else.
            when (sender) {
                termsViewModel.didAgreeAllRequiringTerms -> {
                    // Keeps the start button in step with the required-terms state.
                    binding?.outlinedButton?.isEnabled = (sender as ObservableBoolean).get()
                }
                termsViewModel.headerDescriptionList -> {
                    // The header descriptions and the required terms feed the two halves of the
                    // ConcatAdapter, and a null list is submitted as empty.
                    simpleHeaderAdapter.submitList((sender as ObservableField<List<String>>).get().orEmpty())
                }
                termsViewModel.listOfRequiringConsent -> {
                    termsAdapter.submitList((sender as ObservableField<List<NUIObservableTermsItem>>).get().orEmpty())
                }
                // The pair carries the web token first and the state second, the order
                // verifyParentalIdentity takes. A null value is ignored.
                termsViewModel.iivRequestParameter -> {
                    (sender as ObservableField<Pair<String, String>>).get()?.also { iivInfo ->
                        verifyParentalIdentity(iivInfo.first, iivInfo.second)
                    }
                }
                termsViewModel.termsViewVisible -> {
                    binding?.apply {
                        if ((sender as ObservableBoolean).get()) {
                            termsVisibleLayout.visibility = View.VISIBLE
                        } else {
                            termsVisibleLayout.visibility = View.GONE
                        }
                    }
                }
                // Every way out of this alert answers the event: confirm gives true, while the
                // negative button and cancelling both give false.
                termsViewModel.parentalIVConfirmDialogEvent -> {
                    (sender as ObservableField<NUITermsAgreementViewModel.ViewModelEvent<Boolean>>).get()?.also { confirmEvent ->
                        NUIAlertDialog(activity).apply {
                            setMessage(localizedContext.getString(R.string.npres_guardian_verification_alert_message))
                            setPositiveButton(localizedContext.getString(R.string.confirm)) {
                                confirmEvent.onResult(true)
                            }
                            setNegativeButton(localizedContext.getString(R.string.npres_cancel)) {
                                confirmEvent.onResult(false)
                            }
                            setOnCancelListener {
                                confirmEvent.onResult(false)
                            }
                            show()
                        }
                    }
                }
                // The end of progress is the only place in this class that re-enables interaction
                // after a button click disabled it.
                termsViewModel.isInProgress -> {
                    if ((sender as ObservableBoolean).get()) {
                        showProgress()
                    } else {
                        hideProgress()
                        setUserInteractionEnabled(true)
                    }
                }
                // A network error only shows a toast and leaves the dialog open for another try.
                // Any other error ends the dialog through the failure callback.
                termsViewModel.error -> {
                    (sender as ObservableField<NUIError>).get()?.also { error ->
                        if (NXPNetworkUtil.isNetworkError(error.code)) {
                            showToast(localizedContext.getString(R.string.npres_check_network))
                        } else {
                            dispatchFailureResult(error)
                        }
                    }
                }
                // The pair holds the agreed terms and a nullable string, passed on as the
                // callback's term list and accessToken.
                termsViewModel.agreementResult -> {
                    (sender as ObservableField<Pair<List<NXToyTerm>, String?>>).get()?.also { (loginResponse, ticket) ->
                        dispatchSuccessResult(loginResponse, ticket)
                    }
                }
                termsViewModel.clickedLinkUrl -> {
                    (sender as ObservableField<String>).get()?.also { linkUrl ->
                        showWeb(linkUrl)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Uses the application context, so the toast does not depend on the dialog's window. The
     * duration defaults to LENGTH_LONG.
     */
    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        NXToastUtil.show(applicationContext, message, duration)
    }

    /**
     * Confirming ends the dialog with cancelError. The negative button has no listener, so it only
     * closes the alert and the terms stay on screen.
     */
    private fun showCancelConfirmAlert() {
        NUIAlertDialog(activity).apply {
            setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg))
            setPositiveButton(localizedContext.getString(R.string.confirm), object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dispatchFailureResult(cancelError)
                }
            })
            setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
            show()
        }
    }

    /**
     * Opens the page through NUIWeb on the hosting activity, on top of this dialog.
     */
    private fun showWeb(urlString: String) {
        NUIWeb.showWeb(activity, NUIWebInfo(urlString, false), true, null)
    }

    /**
     * The success lambda hands the returned key to the view model, which continues the agreement.
     * The failure lambda ends the whole dialog with the reported error.
     */
    private fun verifyParentalIdentity(webToken: String, state: String) {
        NUIInsignIdentityVerification().showPage(activity, NUIInsignIdentityVerification.Target.PARENT, state, webToken, { iivKey ->
            // pass iiv key to view model.
            termsViewModel.setIIVKey(iivKey)
        }, { error ->
            dispatchFailureResult(error!!)
        })
    }

    /**
     * Stores the binding for onViewCreated and adds progressView as the root's last child, so it
     * draws above the content when the root is a ViewGroup.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?) =
        DataBindingUtil.inflate<NuiRichContentTermsAgreementViewBinding>(inflater, R.layout.nui_rich_content_terms_agreement_view, container, false).also {
            binding = it
        }.root.also { root ->
            // add progress view to root's layout.
            (root as? ViewGroup)?.addView(progressView)
        }

    /**
     * onCleared runs here, not in onDestroyView, because the view model outlives the view.
     */
    override fun onDestroy() {
        termsViewModel.onCleared()
        super.onDestroy()
    }

    /**
     * Mirrors the registrations in onViewCreated field for field. A field left out here would keep
     * calling the observer after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        termsViewModel.didAgreeAllRequiringTerms.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.headerDescriptionList.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.iivRequestParameter.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.termsViewVisible.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.parentalIVConfirmDialogEvent.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before the binding check, so onBackPressed follows the flag even when no binding
        // exists.
        alertWhenCancel = arguments.getBoolean(KEY_ALERT_WHEN_CANCEL, false)

        // Without a binding, no observers are added and the view model is never initialized.
        val nonNullBinding = binding ?: return
        // add observers.
        termsViewModel.didAgreeAllRequiringTerms.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.headerDescriptionList.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.iivRequestParameter.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.termsViewVisible.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.parentalIVConfirmDialogEvent.addOnPropertyChangedCallback(propertyChangeObserver)

        // Stays hidden until termsViewVisible reports true.
        binding?.termsVisibleLayout?.visibility = View.GONE

        // view model initialization
        termsViewModel.initialize(
            applicationContext,
            NXPService.getAuthenticationEnvironment(),
            NUILocaleManager.country,
            termsList,
            termsList,
            NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN
        )

        // Gives the layout's binding expressions access to the view model.
        nonNullBinding.viewModel = termsViewModel

        // clickHandler also receives the title bar's clicks, which is how closeBtn reaches
        // onBackPressed.
        nonNullBinding.headerView.setCommonTitleBarInfo(NUICommonTitleBarInfo(localizedContext.getString(R.string.npterms_terms_header), 4, clickListener = clickHandler))

        // list view inside the recyclerview.
        binding?.termsRecyclerView?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // The header adapter comes first, so the descriptions scroll above the term rows in a
            // single list.
            adapter = ConcatAdapter(simpleHeaderAdapter, termsAdapter)
        }

        // outlined button
        binding?.outlinedButton?.apply {
            text = localizedContext.getString(R.string.npterms_start_btn)
            setOnClickListener(clickHandler)
        }

        // filled button
        binding?.filledButton?.apply {
            text = localizedContext.getString(R.string.npterms_agree_all_and_start_btn)
            setOnClickListener(clickHandler)

            // Autosizes the label between 3 and 14 sp in 1 sp steps so the longer text fits. A
            // failure is only logged and leaves the text size as it was.
            runCatching {
                setAutoSizeTextTypeUniformWithConfiguration(3, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            }.onFailure { error ->
                ToyLog.e(Policy.TERMS, "setAutoSizeTextTypeUniformWithConfiguration failed. error:${error.message}")
            }
        }
    }

    /**
     * While progress is showing, back and close are ignored, so the user cannot cancel during a
     * request.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }

        // With alertWhenCancel set, the user must confirm first. Otherwise the dialog fails at
        // once with cancelError.
        if (alertWhenCancel) {
            showCancelConfirmAlert()
        } else {
            dispatchFailureResult(cancelError)
        }
    }

}
