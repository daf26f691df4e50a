/*
 * Shows a dialog where the user reviews the terms that need consent, with a description header
 * above the list, and then agrees or declines. A view model does the work. Its observable fields
 * are watched by one shared callback, which is registered in onViewCreated and removed in
 * onDestroyView. That callback updates the list, toggles the progress overlay, opens links and
 * ends the dialog. Every outcome goes through dispatchSuccessResult or dispatchFailureResult,
 * which notify the caller, drop the callback and dismiss.
 */
package com.callalin.platform.ui.auth.terms.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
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
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

class NUITermsOfPolicyDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    companion object {
        const val TAG = "NUITermsOfPolicyDialog"

        /**
         * Only the theme goes into the arguments bundle; both term lists are assigned straight to
         * fields, so they exist only on this instance and must be set before onViewCreated runs.
         */
        fun newInstance(activity: Activity, signupTermsList: List<NXToyTerm>, termsOfPolicyList: List<NXToyTerm>): NUITermsOfPolicyDialog {
            return NUITermsOfPolicyDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                }
                this.signupTermsList = signupTermsList
                this.termsOfPolicyList = termsOfPolicyList
            }
        }
    }

    /**
     * Cleared after the first result is dispatched, so later events cannot reach the caller a
     * second time.
     */
    var callback: Callback? = null

    private var binding: NuiRichContentTermsAgreementViewBinding? = null
    private var signupTermsList: List<NXToyTerm> = listOf()
    private var termsOfPolicyList: List<NXToyTerm> = listOf()

    /**
     * Owned by this dialog; it lives until onDestroy, which clears it, so it outlasts view
     * recreation.
     */
    private val termsViewModel: NUITermsAgreementViewModel = NUITermsAgreementViewModel()
    private val simpleHeaderAdapter: NUISimpleListHeaderAdapter = NUISimpleListHeaderAdapter()
    private val termsAdapter: NUITermsAdapter = NUITermsAdapter()

    private val localizedContext: Context by lazy { NUILocaleManager.localizedContext(applicationContext) }
    /**
     * Fills the parent and starts hidden; showProgress and hideProgress toggle it when the view
     * model reports progress.
     */
    override val progressView: NUIProgressBar by lazy { NUIProgressBar(activity).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        this.visibility = View.GONE
    } }
    /**
     * Reports a user cancel with the LOGIN_USER_CANCELED code and uses the same localized text for
     * both message arguments.
     */
    private val cancelError: NUIError by lazy {
        val message = localizedContext.getString(R.string.npres_logincancel)
        NUIError(NXToyErrorCode.LOGIN_USER_CANCELED.code, message, message)
    }
    private val clickHandler :NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                // Decline button: it ends the dialog at once with the cancel error.
                R.id.outlinedButton -> {
                    dispatchFailureResult(cancelError)
                }
                R.id.filledButton -> {
                    // Input is locked before the agree request starts, and it is unlocked only
                    // when isInProgress later turns false.
                    termsViewModel.validate(false).let {
                        if (it) {
                            setUserInteractionEnabled(false)
                            termsViewModel.agreeWithoutTokenUpdate()
                        } else {
                            // 약관 동의 부족 시 Toast
                            showToast(localizedContext.getString(R.string.need_terms_agree))
                        }
                    }
                }
            }
        }
    }

    /**
     * The function returns from inside apply, after the binding is stored and the progress bar is
     * attached as the last child.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        DataBindingUtil.inflate<NuiRichContentTermsAgreementViewBinding>(
            inflater, R.layout.nui_rich_content_terms_agreement_view, container, false).apply {
            binding = this

            return root.apply {
                //ProgressBar가 위로 그려지도록 뒤에 놓기
                (this as? ViewGroup)?.addView(progressView)
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while a request is in progress, so the user cannot cancel halfway
        // through agreeing.
        if(!isShowingProgress()) dispatchFailureResult(cancelError)
    }

    override fun onDestroy() {
        super.onDestroy()
        termsViewModel.onCleared()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes later setUserInteractionEnabled calls do nothing once the
        // view is gone.
        binding = null
        // Removes exactly the six registrations made in onViewCreated, so a destroyed view no
        // longer receives view model updates.
        with(termsViewModel){
            listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            val viewModel = termsViewModel
            with(viewModel) {
                // Observers are attached before initialize, so any list or state the view model
                // publishes while initializing reaches the adapter.
                listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
                isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
                error.addOnPropertyChangedCallback(propertyChangeObserver)
                agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
                clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
                clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)

                // The last argument selects the policy filter, which is applied to the
                // required-consent sublist taken from termsOfPolicyList.
                initialize(
                    applicationContext = applicationContext,
                    authenticationEnvironment = NXPService.getAuthenticationEnvironment(),
                    country = NUILocaleManager.country,
                    signUpTermsList = signupTermsList,
                    subListOfRequiringConsent = termsOfPolicyList,
                    NUITermsAgreementViewModel.FILTER_FOR_POLICY
                )
            }

            // Hands the view model to the layout so its bindings can read it directly.
            binding.viewModel = viewModel

            (binding.headerView).setCommonTitleBarInfo(
                NUICommonTitleBarInfo(title = localizedContext.getString(R.string.npterms_terms_header), 4, 4, null))
            (binding.termsRecyclerView).apply {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                // ConcatAdapter puts the description row from simpleHeaderAdapter above every term
                // row.
                adapter = ConcatAdapter(simpleHeaderAdapter, termsAdapter)
            }
            simpleHeaderAdapter.submitList(listOf(localizedContext.getString(R.string.npres_terms_description_text)))

            (binding.outlinedButton).apply{
                text = localizedContext.getString(R.string.npterms_disagree_btn)
                // Both buttons share one handler, which tells them apart by view id.
                setOnClickListener(clickHandler)
            }
            (binding.filledButton).apply{
                text = localizedContext.getString(R.string.npterms_agree_btn)
                setOnClickListener(clickHandler)
            }
        }
    }

    /**
     * Matches the changed field by comparing sender against each view model field. Any field that
     * has no branch, such as clickedTermsID, triggers nothing here.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback(){
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when(sender){
                termsViewModel.listOfRequiringConsent ->{
                    // A null list is shown as empty instead of clearing the adapter with null.
                    termsAdapter.submitList((sender as ObservableField<List<NUIObservableTermsItem>?>).get() ?: listOf())
                }
                termsViewModel.isInProgress -> {
                    if((sender as ObservableBoolean).get()){
                        showProgress()
                    }else{
                        hideProgress()
                        // This undoes the lock set by the agree button, so the user can retry
                        // after a failed or finished request.
                        setUserInteractionEnabled(true)
                    }
                }
                // Only a non-null error ends the dialog, so resetting error to null does not
                // trigger a failure.
                termsViewModel.error -> (sender as ObservableField<NUIError?>).get()?.let { error->
                    dispatchFailureResult(error)
                }
                termsViewModel.agreementResult ->{
                    (sender as ObservableField<Pair<List<NXToyTerm>, List<NXToyTerm>>?>).get()?.let { pair ->
                        dispatchSuccessResult(pair.first)
                    }
                }
                termsViewModel.clickedLinkUrl ->{
                    (sender as ObservableField<String>).get()?.let { url->
                        showWeb(url)
                    }
                }
            }
        }
    }

    private fun setUserInteractionEnabled(isEnabled: Boolean) {
        // Only the enabled flag of the terms layout changes; the buttons keep their own state.
        binding?.termsVisibleLayout?.isEnabled = isEnabled
    }

    private fun dispatchSuccessResult(termsList: List<NXToyTerm>) {
        // The order is notify, clear, dismiss. The callback is cleared before dismiss so nothing
        // that runs during dismissal can deliver a second result.
        callback?.onComplete(termsList)
        callback = null
        dismiss()
    }

    private fun dispatchFailureResult(error: NUIError) {
        // Mirrors dispatchSuccessResult for cancels and view model errors, with the same
        // single-delivery order.
        callback?.onFailure(error)
        callback = null
        dismiss()
    }

    /**
     * Uses the application context, so the toast does not depend on this dialog staying on screen.
     */
    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        NXToastUtil.show(applicationContext, message, duration)
    }

    private fun showWeb(urlString: String){
        // Opens the page with the legacy UI and no close callback, so this dialog does not react
        // when the page closes.
        NUIWeb.showWeb(
            activity = activity,
            webInfo = NUIWebInfo(url = urlString),
            isLegacyUI = true,
            closeCallback = null
        )
    }

    /**
     * The caller gets exactly one of these per callback it sets: the agreed signup terms, or an
     * error when the user cancels or the view model fails.
     */
    interface Callback{
        fun onComplete(signUpTermsList: List<NXToyTerm>)
        fun onFailure(error: NUIError)
    }
}
