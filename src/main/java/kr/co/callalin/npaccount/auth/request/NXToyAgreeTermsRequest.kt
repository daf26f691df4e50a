package kr.co.callalin.npaccount.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.model.NXToyTerm
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

/**
 * The credential's user's answers to the terms (each term's termID and isAgree: 1 agreed, 2 not),
 * with the sign-in's ticket and the parental verification's key when there are; with renewToken
 * the platform issues the user a new token (result.npToken).
 */
class NXToyAgreeTermsRequest(
    credential: NXPAuthRequestCredential,
    termsList: List<NXToyTerm>,
    ticket: String?,
    iivKey: String?,
    renewToken: Boolean
) : NXToyBoltRequest(credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {
    init {
        addPathToHttpURL("/sdk/agreeTerms.nx")
        setMessageBody(
            mapOf(
                "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer,
                "terms" to termsList.map { mapOf("termID" to it.termID, "isAgree" to it.isAgree) },
                "ticket" to ticket,
                "iivKey" to iivKey,
                "renewToken" to if (renewToken) 1 else 0
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyAgreeTermResult::class.java)
    }
}
