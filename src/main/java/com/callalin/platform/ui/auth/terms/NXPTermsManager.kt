package com.callalin.platform.ui.auth.terms

import com.callalin.core.session.model.NXToyTerm

/**
 * The terms the platform asks a user to agree to.
 */
class NXPTermsManager private constructor() {

    /**
     * True when the user agreed to every term that is not optional.
     */
    fun didCheckAllTerms(terms: List<NXToyTerm>): Boolean = terms.all { it.isAgree == 1 || it.optional == 1 }

    companion object {
        private val shared by lazy { NXPTermsManager() }

        @JvmStatic
        fun getInstance(): NXPTermsManager = shared
    }
}
