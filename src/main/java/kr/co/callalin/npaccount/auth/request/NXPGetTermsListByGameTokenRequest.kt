package kr.co.callalin.npaccount.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult

/**
 * The terms of the user of the credential's game token (not necessarily the signed-in user), in
 * the service's terms API version.
 */
class NXPGetTermsListByGameTokenRequest(credential: NXPAuthRequestCredential) : NXToyBoltRequest(
    credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getTermsListByGameToken.nx")
        setMessageBody(mapOf("termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPTermsListByGameTokenResult::class.java)
    }
}
