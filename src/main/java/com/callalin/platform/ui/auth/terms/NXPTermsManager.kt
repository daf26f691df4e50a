package com.callalin.platform.ui.auth.terms

import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest

/**
 * The terms the platform asks a user to agree to.
 */
class NXPTermsManager private constructor() {

    /**
     * True when the user agreed to every term that is not optional.
     */
    fun didCheckAllTerms(terms: List<NXToyTerm>): Boolean = terms.all { it.isAgree == 1 || it.optional == 1 }

    /**
     * The terms of the user of the credential's game token, as an NXPTermsListByGameTokenResult.
     */
    fun getTermsList(credential: NXPAuthRequestCredential, listener: NUILegacyListener) =
        NXToyRequestPostman.getInstance().postRequest(NXPGetTermsListByGameTokenRequest(credential)) { listener.onResult(it) }

    companion object {
        private val shared by lazy { NXPTermsManager() }

        @JvmStatic
        fun getInstance(): NXPTermsManager = shared
    }
}
