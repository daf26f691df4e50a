/*
 * Wraps another NXPTerms and forwards the agreement and terms-list calls to it unchanged, while
 * show and showTermsAgreementDialogForPolicy open rich-content dialogs instead. Both dialog
 * methods hand the dialog a deep copy of the terms, made by a JSON round trip, so edits inside the
 * dialog do not touch the caller's objects. After show completes, agreement flags are written back
 * onto the caller's original terms by termID. Results from both dialogs reach the caller through
 * the legacy listener, with NUIError fields copied into the result on failure.
 */
package com.callalin.platform.ui.auth.terms.impl

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms
import com.callalin.platform.ui.auth.terms.view.NUIRichContentTermsAgreementDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsOfPolicyDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

internal class NUIGDPRTerms(private val terms: NXPTerms) : NXPTerms {

    override fun agree(
        termsList: List<NXToyTerm>,
        ticket: String?,
        iivKey: String?,
        listener: NXPTerms.NXPAgreeTermsListener?
    ) {
        return terms.agree(termsList, ticket, iivKey, listener)
    }

    override fun agreeTermsWithoutUpdateToyToken(
        termsList: List<NXToyTerm>,
        listener: NUILegacyListener?
    ) {
        return terms.agreeTermsWithoutUpdateToyToken(termsList, listener)
    }

    override fun getTermsList(listener: NUILegacyListener?) {
        return terms.getTermsList(listener)
    }

    override fun getTermsListByGameToken(
        authRequestCredential: NXPAuthRequestCredential,
        listener: NUILegacyListener?
    ) {
        return terms.getTermsListByGameToken(authRequestCredential, listener)
    }

    override fun show(
        activity: Activity,
        termsList: List<NXToyTerm>,
        isCanceledConfirm: Boolean,
        ticket: String?,
        listener: NUILegacyListener?,
        updateCallback: NXPTerms.NXPUpdateNpTokenCallback?
    ) {
        // termsList 를 JSON 으로 복사하여 dialog 에 전달합니다.
        val json =  NXPJsonUtil.toJsonString(termsList).orEmpty()
        // Any parse exception, or a null result, leaves the dialog with an empty terms list.
        val termsList2 = try {
            NXPJsonUtil.serializeNullsGson.fromJson<List<NXToyTerm>>(json, object : TypeToken<List<NXToyTerm>>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(
                category = DefaultCategory.COMMON, message = "NXPJsonUtil.fromObject exception $e\n originalJsonString:$json"
            )
            null
        } ?: emptyList()
        val dialog = NUIRichContentTermsAgreementDialog.newInstance(activity, termsList2, isCanceledConfirm, ticket)
        dialog.callback = object : NUIRichContentTermsAgreementDialog.Callback {
            override fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?) {
                // The access token is forwarded to updateCallback only when the dialog returns a
                // non-null one.
                accessToken?.let { updateCallback?.onUpdate(it) }
                // associateBy keeps the last term for a repeated termID, so a duplicated id
                // contributes only its last isAgree value.
                updateAgreementState(termsList, agreedTermsList.associateBy { it.termID })
                // A default NXToyAgreeTermResult with no error fields set signals success.
                listener?.onResult(NXToyAgreeTermResult())
            }

            override fun onFailure(error: NUIError) {
                // The error code, message and detail from NUIError are copied into the result so
                // the listener can tell failure from success.
                listener?.onResult(NXToyAgreeTermResult().apply {
                    this.errorCode = error.code
                    this.errorText = error.message
                    this.errorDetail = error.detail
                })
            }
        }
        dialog.showDialog(activity, "NUIRichContentTermsAgreementDialog")
    }

    private fun updateAgreementState(
        originalList: List<NXToyTerm>,
        updatedTermsMap: Map<Int, NXToyTerm>
    ) {
        // Terms with no matching termID keep their isAgree value. For example, if the originals
        // have ids 1, 2 and 3 and the dialog returns 1 agreed and 3 not agreed, then 1 becomes
        // true, 3 becomes false and 2 is unchanged.
        originalList.forEach { term2 -> updatedTermsMap[term2.termID]?.let { term1 -> term2.isAgree = term1.isAgree } }
    }

    override fun showTermsAgreementDialogForPolicy(
        activity: Activity,
        policyTermsList: List<NXToyTerm>,
        signUpTermsList: List<NXToyTerm>,
        listener: NUILegacyListener?
    ) {
        // signUpTermsList 를 JSON 으로 복사하여 policyTermsList 와 termID 로 매칭합니다.
        val tmp = NXPJsonUtil.toJsonString(signUpTermsList).orEmpty()
        val  realSignupTerms = try {
            NXPJsonUtil.serializeNullsGson.fromJson<List<NXToyTerm>>(tmp, object : TypeToken<List<NXToyTerm>>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(
                category = DefaultCategory.COMMON, message = "NXPJsonUtil.fromObject exception $e\n originalJsonString:$tmp"
            )
            null
        } ?: emptyList()
        // If a termID repeats in the signup list, the map keeps only the last copy of it.
        val realSignupTermsMap = realSignupTerms.associateBy { it.termID }

        // Holds the signup copies whose termID also appears in policyTermsList, in policy order.
        // For example, policy ids [5, 7] and signup ids [7, 9] give [7].
        val sourceTerms = ArrayList<NXToyTerm>()
        for (policyTerm in policyTermsList) {
            val signupTerm = realSignupTermsMap[policyTerm.termID]
            signupTerm?.let { sourceTerms.add(it) }
        }

        // The dialog gets the full copied signup list plus this filtered subset; both refer to the
        // same copied objects.
        val dialog = NUITermsOfPolicyDialog.newInstance(activity, realSignupTerms, sourceTerms)
        dialog.callback = object : NUITermsOfPolicyDialog.Callback {
            override fun onComplete(signUpTermsList: List<NXToyTerm>) {
                // Completion reports a plain NXToyResult with no error set; unlike show, no
                // agreement state is copied back to the caller's lists.
                listener?.onResult(com.callalin.core.requestpostman.result.NXToyResult())
            }

            override fun onFailure(error: NUIError) {
                listener?.onResult(NXToyResult().apply {
                    this.errorCode = error.code
                    this.errorText = error.message
                    this.errorDetail = error.detail
                })
            }
        }
        dialog.showDialog(activity, "NUITermsOfPolicyDialog")
    }
}
