/*
 * Drives a terms-agreement screen. It filters the terms that need consent, wraps them as
 * observable check items and publishes state through data-binding fields that the view watches.
 * initialize must run first: it builds the item list on Dispatchers.Default, then on Main
 * publishes it, fills the header text and decides whether a parental identity-verification dialog
 * comes before the terms. Each checkbox change comes back through onCheckedChanged to recompute
 * whether all required terms are checked. agree either issues a web token for parental
 * verification or submits the agreement with the stored ticket and code, then sets agreementResult
 * or error.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUITermsAgreementViewModel : NUIOnCheckedChangeListener, NUIObservableTermsItem.NUITermsItemClickListener {

    companion object {
        /**
         * The sign-in filter keeps only terms whose isAgree is exactly 0. The policy filter keeps
         * any term whose isAgree is not 1, so a term with isAgree 2 passes the policy filter but
         * not the sign-in filter.
         */
        val FILTER_FOR_SIGN_IN: (NXToyTerm) -> Boolean = { (it.isAgree == 0)  }
        val FILTER_FOR_POLICY: (NXToyTerm) -> Boolean = { (it.isAgree != 1) }
    }
    interface ViewModelEvent<T> {
        fun onResult(result: T)
    }

    /**
     * Stays null unless setTicket is called, and is passed as-is to requestAgreement.
     */
    private var ticket: String? = null
    /**
     * Holds a verification code that arrives while the terms view is hidden; the next agree() call
     * without an argument uses it once and clears it.
     */
    private var pendingIdentityVerificationCode: String? = null
    /**
     * Replaced by initialize; it is the full list sent on agreement and scanned by needParentalIV,
     * not just the displayed subset.
     */
    private var signUpTermsList: List<NXToyTerm> = listOf()

    /**
     * Keyed by termID so createObservableTermsItem can read a parent term's isAgree; initialize
     * fills it before any item is created.
     */
    private var signupTermsMap = mapOf<Int, NXToyTerm>()

    val clickedTermsID = ObservableField<Int>()
    val clickedLinkUrl = ObservableField<String?>()
    val termsViewVisible = ObservableBoolean(true)
    /**
     * Holds the callback the view calls with the user's answer to the parental-verification
     * confirmation.
     */
    val parentalIVConfirmDialogEvent = ObservableField<ViewModelEvent<Boolean>>()
    val listOfRequiringConsent = ObservableField<List<NUIObservableTermsItem>?>()
    val headerDescriptionList = ObservableField<List<String>?>()
    /**
     * Starts true and is recomputed after the list is published and on every checkbox change.
     */
    val didAgreeAllRequiringTerms = ObservableBoolean(true)
    /**
     * The pair is ordered webToken first, then state.
     */
    val iivRequestParameter = ObservableField<Pair<String, String>?>()
    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError?>()
    /**
     * Pairs the submitted terms with the returned npToken; the token is null when
     * agreeWithoutTokenUpdate is used.
     */
    val agreementResult = ObservableField<Pair<List<NXToyTerm>,String?>>()


    fun initialize(
        applicationContext: Context,
        authenticationEnvironment: NXPAuthenticationEnvironment,
        country: NXPLocale.COUNTRY,
        signUpTermsList: List<NXToyTerm>,
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter: (NXToyTerm)->Boolean
    ) {
        // The scope is not tied to any lifecycle, so each call starts a new, independent
        // coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            val displayList =  withContext(Dispatchers.Default){
                signupTermsMap = signUpTermsList.associateBy {
                    it.termID
                }
                this@NUITermsAgreementViewModel.signUpTermsList = signUpTermsList
                ToyLog.dd("subListOfRequiringConsent:$subListOfRequiringConsent")
                var containsParentTotal = false
                val filteredList = subListOfRequiringConsent.filter {
                    termsFilter(it)
                }.map {
                    // Records whether any displayed term has a parent, which decides whether the
                    // parent-linking pass below runs.
                    if (!containsParentTotal && it.pTermsID > 0) {
                        containsParentTotal = true
                    }
                    // Mutates the caller's term objects. After this, FILTER_FOR_SIGN_IN would drop
                    // them on a later call, while FILTER_FOR_POLICY would still keep them.
                    it.isAgree = 2
                    // The required/optional label is always read from a Korean-localized context,
                    // whatever the device locale.
                    createObservableTermsItem(
                        NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.KO_KR),
                        country,
                        it
                    ).also { item ->
                        item.termsItemClickListener = this@NUITermsAgreementViewModel
                        // The view model listens at LOW priority, while children listen to their
                        // parent at HIGH priority below.
                        item.addCheckedChangeListener(
                            this@NUITermsAgreementViewModel,
                            NUIOnCheckedChangeListener.Priority.LOW
                        )
                    }
                }

                //          TODO리스트 확인이 되면 이부분은 배열 혹은 ktx function으로 리팩토링 한다.
                if (containsParentTotal) {
                    // A child is linked only if its parent also passed the filter; otherwise the
                    // lookup misses and the child stays unlinked.
                    val hashMap = filteredList.associateBy {
                        it.id
                    }

                    filteredList.forEach {
                        if (it.parentTermsID > 0) {
                            hashMap[it.parentTermsID]?.also { temp ->
                                temp.addCheckedChangeListener(
                                    it,
                                    NUIOnCheckedChangeListener.Priority.HIGH
                                )
                            }
                        }
                    }
                }
                filteredList
            }

            ToyLog.dd("displayList:$displayList")

            listOfRequiringConsent.set(displayList)

            // An empty list validates as true, because all() on no items is true.
            didAgreeAllRequiringTerms.set(validate(true))


            // Header text and dialog strings use the device-localized context, unlike the
            // Korean-only item labels.
            NUILocaleManager.localizedContext(applicationContext).run {
                initHeaderDescription(this,displayList)
                setupInitialUIState(
                    this,
                    authenticationEnvironment,
                    displayList
                )
            }
        }

    }

    private fun initHeaderDescription(localizedContext: Context, uiTermsList: List<NUIObservableTermsItem>){
        // The base description always comes first; the parental text is appended only when a
        // displayed item has the "parentaliv" type.
        headerDescriptionList.set( mutableListOf(localizedContext.getString(R.string.npres_terms_description_text)).also {
            if(isContainsParentalIVTerms(uiTermsList)) {
                it.add(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv))
            }
        })
    }
    private fun isContainsParentalIVTerms(uiTermsList: List<NUIObservableTermsItem>): Boolean {
        uiTermsList.forEach {
            // Items with null types are treated as having none.
            if ((it.types ?: emptyList()).contains("parentaliv")) {
                return true
            }
        }

        return false
    }

    private fun setupInitialUIState(
        localizedContext: Context,
        authenticationEnvironment: NXPAuthenticationEnvironment,
        uiTermsList: List<NUIObservableTermsItem>
    ) {
        // The dialog path is used only in ARENA with a parental term. Answering yes issues a web
        // token; answering no sets a UserCancel error with the localized cancel text.
        if (authenticationEnvironment == NXPAuthenticationEnvironment.ARENA && isContainsParentalIVTerms(
                uiTermsList)
        ) {
            termsViewVisible.set(false)
            parentalIVConfirmDialogEvent.set(
                object : ViewModelEvent<Boolean> {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            issueWebToken()
                        } else {
                            error.set(
                                NUIError(
                                    AuthErrorCode.UserCancel.value,
                                    localizedContext.getString(R.string.npres_logincancel)
                                )
                            )
                        }
                    }
                }
            )
        } else {
            termsViewVisible.set(true)
            // ObservableBoolean.set does not notify when the value is unchanged, so notifyChange
            // forces observers to fire even when the field was already true.
            termsViewVisible.notifyChange()
        }
    }

    internal fun createObservableTermsItem(krLocaleContext: Context, country: NXPLocale.COUNTRY, terms: NXToyTerm): NUIObservableTermsItem {
        // Only Korea gets a label, e.g. optional == 0 gives "(required)" in Korean. Every other
        // country gets an empty string.
        val optionDescription = when (country) {
            NXPLocale.COUNTRY.Korea -> {
                if (terms.optional == 0) {
                    "(${krLocaleContext.getString(R.string.npterms_required)})"
                } else {
                    "(${krLocaleContext.getString(R.string.npterms_optional)})"
                }
            }
            else -> ""
        }

        // A child starts checked only if its parent in the sign-up map has isAgree 1; a missing
        // parent gives false. Top-level terms start checked.
        val ob = if (terms.pTermsID > 0) {
            ObservableBoolean(signupTermsMap[terms.pTermsID]?.isAgree == 1)
        } else {
            ObservableBoolean(true)
        }

        return NUIObservableTermsItem(
            terms,
            ob,
            optionDescription
        )
    }

    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        // Ignores which item changed and revalidates the whole list.
        didAgreeAllRequiringTerms.set(validate(true))
    }

    fun onCleared(){
        // After the list is nulled, validate returns true because it treats null as empty.
        listOfRequiringConsent.get()?.forEach { it.onCleared() }
        listOfRequiringConsent.set(null)
    }

    override fun onClickSpannableText(link: String) {
        ToyLog.dd("onClickSpannableText:$link")
        // Clicking the same link again calls notifyChange, because set would not notify for an
        // equal value.
        if(link == clickedLinkUrl.get()) clickedLinkUrl.notifyChange()
        else clickedLinkUrl.set(link)
    }

    override fun onClickTerms(termsID: Int) {
        ToyLog.dd("onClickTerms:$termsID")

        // Uses the same pattern as links, so clicking the same term twice still notifies
        // observers.
        clickedTermsID.get()?.also {
            if(termsID != it) {
                clickedTermsID.set(termsID)
            } else clickedTermsID.notifyChange()
        } ?: run {
            clickedTermsID.set(termsID)
        }
    }

    fun setIIVKey(iivKey: String) {
        // While the terms are visible, the code is submitted immediately. While they are hidden,
        // it is stored and the terms are revealed, waiting for the user's next agree().
        if(termsViewVisible.get()){
            agree(iivKey)
        } else {
            pendingIdentityVerificationCode = iivKey
            termsViewVisible.set(true)
        }
    }

    fun setTicket(ticket:String){
        this.ticket = ticket
    }

    /**
     * optional == 0 marks a required term. Passing false checks every item, optional ones
     * included.
     */
    fun validate(onlyRequiredTerms: Boolean): Boolean {
        return (listOfRequiringConsent.get() ?: emptyList())
            .filter { !onlyRequiredTerms || it.optional == 0 }
            .all { it.checked }
    }

    fun agree(iivKey: String? = null) {
        CoroutineScope(Dispatchers.Main).launch{
            // An explicit key always wins. For example, setIIVKey("k") while hidden, then agree()
            // uses "k" and clears the pending value.
            val verificationCode = if (iivKey == null && pendingIdentityVerificationCode != null) {
                val value = pendingIdentityVerificationCode
                pendingIdentityVerificationCode = null
                value
            } else {
                iivKey
            }

            if (needParentalIV(verificationCode)) {
//            법정대리인 인증이 필요한 경우 WebToken 요청
                issueWebToken()
            } else {
                requestAgreement(ticket, verificationCode)
            }
        }
    }

    internal fun issueWebToken(){
        // Stays true until either callback clears it.
        isInProgress.set(true)
        NXPAuth.issueWebToken(object :NXPAuth.EncryptForIdentityVerificationCallback{
            override fun onComplete(state: String, webToken: String) {
                isInProgress.set(false)
                iivRequestParameter.set(Pair(webToken, state))
            }

            override fun onFailure(error: NXPError) {
                isInProgress.set(false)
                // A null error text or detail becomes an empty string.
                this@NUITermsAgreementViewModel.error.set(NUIError(error.errorCode,error.errorText?:"",error.errorDetail?:""))
            }

        })
    }

    //    법정대리인 인증이 필요한지 체크한다
    internal fun needParentalIV(iivKey:String?): Boolean {
        // True only when no usable code is given and some sign-up term whose type list contains
        // "parentaliv" has isAgree 1. This reads type on the raw term, not types on the item.
        return (iivKey.isNullOrBlank() && signUpTermsList.any { (it.type ?: emptyList()).contains("parentaliv") && it.isAgree == 1})
    }

    internal fun requestAgreement(ticket: String?, iivKey: String?) {
        isInProgress.set(true)
        // Sends the whole sign-up list with the ticket and code; the callback clears progress
        // before branching on the result.
        NXPTermsManager.getInstance().agree(signUpTermsList,ticket,iivKey){
            isInProgress.set(false)
            if(it.errorCode == AuthErrorCode.Success.value){
                agreementResult.set(Pair(signUpTermsList,it.result.npToken))
            } else {
                error.set(NUIError(it.errorCode,it.errorText,it.errorDetail))
            }
        }
    }

    //    토큰갱신없는 agreeTerms
    fun agreeWithoutTokenUpdate(){
        CoroutineScope(Dispatchers.Main).launch {
            isInProgress.set(true)
            // This call passes no ticket and no verification code, so a success yields a null
            // token in agreementResult.
            NXPTermsManager.getInstance().agreeTermsWithoutUpdateToyToken(signUpTermsList,object :NUILegacyListener{
                override fun onResult(result: NXToyResult) {
                    isInProgress.set(false)
                    if(result.errorCode == AuthErrorCode.Success.value){
                        agreementResult.set(Pair(signUpTermsList,null))
                    } else {
                        error.set(NUIError(result.errorCode,result.errorText,result.errorDetail))
                    }
                }

            })
        }
    }
}
