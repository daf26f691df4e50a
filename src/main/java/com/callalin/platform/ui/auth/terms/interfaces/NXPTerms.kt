package com.callalin.platform.ui.auth.terms.interfaces

import android.app.Activity
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

/**
 * The terms a user agrees to: the platform's terms calls and the screens that show them.
 */
interface NXPTerms {
    fun interface NXPAgreeTermsListener {
        fun onResult(result: NXToyAgreeTermResult)
    }

    fun interface NXPUpdateNpTokenCallback {
        fun onUpdate(npToken: String)
    }

    fun agree(termsList: List<NXToyTerm>, ticket: String?, iivKey: String?, listener: NXPAgreeTermsListener?)
    fun agreeTermsWithoutUpdateToyToken(termsList: List<NXToyTerm>, listener: NUILegacyListener?)
    fun getTermsList(listener: NUILegacyListener?)
    fun getTermsListByGameToken(authRequestCredential: NXPAuthRequestCredential, listener: NUILegacyListener?)
    fun show(activity: Activity, termsList: List<NXToyTerm>, isCanceledConfirm: Boolean, ticket: String?, listener: NUILegacyListener?, updateCallback: NXPUpdateNpTokenCallback?)
    fun showTermsAgreementDialogForPolicy(activity: Activity, policyTermsList: List<NXToyTerm>, signUpTermsList: List<NXToyTerm>, listener: NUILegacyListener?)
}
