package com.callalin.platform.ui.auth.terms

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.TermsManagerDelegate
import com.callalin.platform.ui.web.NUIWebInfo
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest

/**
 * The terms the platform asks a user to agree to.
 */
class NXPTermsManager private constructor() : TermsManagerDelegate {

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
     * The terms screens (the policy's terms agreement, a term's page) are not in the build yet
     * (com/callalin/platform/ui/auth/terms): asking for the agreement answers UNSUPPORTED, and
     * nothing is agreed to in their place.
     */
    fun showTermsAgreementFromPolicyDialog(activity: Activity, policyTermsList: List<NXToyTerm>, loginTermsList: List<NXToyTerm>, listener: NUILegacyListener?) {
        val message = "the terms agreement screen is not available"
        listener?.onResult(NXToyResult(NXToyErrorCode.UNSUPPORTED.code, message, message))
    }

    override fun showTermsAgreementFromPolicyDialog(activity: Activity, loginTermsList: List<NXToyTerm>, phoneNumberTermsList: List<NXToyTerm>, callback: (NUIError) -> Unit) =
        showTermsAgreementFromPolicyDialog(activity, loginTermsList, phoneNumberTermsList, NUILegacyListener { callback(NUIError(it.errorCode, it.errorText, it.errorDetail)) })

    override fun agreeTermsWithoutUpdateToyToken(context: Context, agreedTermsList: List<NXToyTerm>, callback: ((NUIError) -> Unit)?) {
        val message = "the terms agreement is not available"
        callback?.invoke(NUIError(NXToyErrorCode.UNSUPPORTED.code, message, message))
    }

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
