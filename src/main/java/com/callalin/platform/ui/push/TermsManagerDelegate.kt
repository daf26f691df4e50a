/*
 * Contract the push menu receives for terms agreement; both operations report their results
 * through an NUIError callback.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

interface TermsManagerDelegate {
    fun showTermsAgreementFromPolicyDialog(activity: Activity, loginTermsList: List<NXToyTerm>, phoneNumberTermsList: List<NXToyTerm>, callback: (NUIError) -> Unit)
    /**
     * Unlike the dialog method, this callback is optional.
     */
    fun agreeTermsWithoutUpdateToyToken(context: Context, agreedTermsList: List<NXToyTerm>, callback: ((NUIError) -> Unit)?)
}
