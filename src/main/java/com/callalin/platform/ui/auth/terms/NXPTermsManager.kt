package com.callalin.platform.ui.auth.terms

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.terms.impl.NUIGDPRTerms
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.TermsManagerDelegate
import com.callalin.platform.ui.web.NUIWebInfo
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

/**
 * The terms the platform asks a user to agree to.
 */
class NXPTermsManager private constructor() : TermsManagerDelegate, NXPTerms {

    /**
     * True when the user agreed to every term that is not optional.
     */
    fun didCheckAllTerms(terms: List<NXToyTerm>): Boolean = terms.all { it.isAgree == 1 || it.optional == 1 }

    /**
     * The terms of the user of the credential's game token, as an NXPTermsListByGameTokenResult.
     */
    fun getTermsList(credential: NXPAuthRequestCredential, listener: NUILegacyListener) =
        NXToyRequestPostman.getInstance().postRequest(NXPGetTermsListByGameTokenRequest(credential)) { listener.onResult(it) }

    /**
     * The terms by termID; of terms with one id, the last one.
     */
    fun termsListToTermsMap(terms: List<NXToyTerm>?): HashMap<Int, NXToyTerm> =
        HashMap(terms.orEmpty().associateBy { it.termID })

    /**
     * The terms of the signed-in user's sign-in, with what the user agreed to.
     */
    fun getLoginTermsList(): List<NXToyTerm> = NXToySessionManager.getInstance().session?.loginTermsList.orEmpty()

    /**
     * The policy's terms agreement: the policy's terms among the sign-in's, on the terms screen.
     */
    fun showTermsAgreementFromPolicyDialog(activity: Activity, policyTermsList: List<NXToyTerm>, loginTermsList: List<NXToyTerm>, listener: NUILegacyListener?) =
        screens.showTermsAgreementDialogForPolicy(activity, policyTermsList, loginTermsList, listener)

    override fun showTermsAgreementFromPolicyDialog(activity: Activity, loginTermsList: List<NXToyTerm>, phoneNumberTermsList: List<NXToyTerm>, callback: (NUIError) -> Unit) =
        showTermsAgreementFromPolicyDialog(activity, loginTermsList, phoneNumberTermsList, NUILegacyListener { callback(NUIError(it.errorCode, it.errorText, it.errorDetail)) })

    override fun agreeTermsWithoutUpdateToyToken(context: Context, agreedTermsList: List<NXToyTerm>, callback: ((NUIError) -> Unit)?) =
        agreeTermsWithoutUpdateToyToken(agreedTermsList, NUILegacyListener { callback?.invoke(NUIError(it.errorCode, it.errorText, it.errorDetail)) })

    override fun agree(termsList: List<NXToyTerm>, ticket: String?, iivKey: String?, listener: NXPTerms.NXPAgreeTermsListener?) =
        NXToyRequestPostman.getInstance().postRequest(NXToyAgreeTermsRequest(NXToySessionManager.getInstance().authRequestCredential, termsList, ticket, iivKey, true)) {
            listener?.onResult(it as? NXToyAgreeTermResult ?: NXToyAgreeTermResult(it.errorCode, it.errorText, it.errorDetail))
        }

    override fun agreeTermsWithoutUpdateToyToken(termsList: List<NXToyTerm>, listener: NUILegacyListener?) =
        NXToyRequestPostman.getInstance().postRequest(NXToyAgreeTermsRequest(NXToySessionManager.getInstance().authRequestCredential, termsList, null, null, false)) { listener?.onResult(it) }

    override fun getTermsList(listener: NUILegacyListener?) = getTermsListByGameToken(NXToySessionManager.getInstance().authRequestCredential, listener)

    override fun getTermsListByGameToken(authRequestCredential: NXPAuthRequestCredential, listener: NUILegacyListener?) =
        getTermsList(authRequestCredential, listener ?: NUILegacyListener {})

    override fun show(activity: Activity, termsList: List<NXToyTerm>, isCanceledConfirm: Boolean, ticket: String?, listener: NUILegacyListener?, updateCallback: NXPTerms.NXPUpdateNpTokenCallback?) =
        screens.show(activity, termsList, isCanceledConfirm, ticket, listener, updateCallback)

    override fun showTermsAgreementDialogForPolicy(activity: Activity, policyTermsList: List<NXToyTerm>, signUpTermsList: List<NXToyTerm>, listener: NUILegacyListener?) =
        screens.showTermsAgreementDialogForPolicy(activity, policyTermsList, signUpTermsList, listener)

    /** The terms screens, on this manager's calls. */
    private val screens: NXPTerms by lazy { NUIGDPRTerms(this) }

    /**
     * The term's page on the Page server (/term/<id>) in the SDK's legacy web screen, as the terms
     * screens show theirs.
     */
    fun showTermsDetail(activity: Activity?, termID: Int) = activity?.let {
        NUIWeb.showWeb(it, NUIWebInfo(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + "/term/$termID"), true)
    }

    companion object {
        private val shared by lazy { NXPTermsManager() }

        @JvmStatic
        fun getInstance(): NXPTermsManager = shared
    }
}
