package kr.co.callalin.npaccount.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult

/**
 * The service's terms shown where the caller (type, e.g. "baseplate") lists them, in the service's
 * terms API version.
 */
class NXToyGetTermsListRequest(type: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getTermsList.nx")
        setMessageBody(mapOf("type" to type, "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyTermsListResult::class.java)
    }
}
