package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Ends the service session of the credential's user and token. Values of optionalBody, when
 * given, go in the body as they are.
 */
class NXToyLogoutSVCRequest(
    authRequestCredential: NXPAuthRequestCredential,
    optionalBody: Map<String, Any?>?
) : NXToyBoltRequest(authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {

    init {
        addPathToHttpURL("/sdk/logoutSVC.nx")
        setMessageBody(optionalBody.orEmpty())
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyResult::class.java)
    }
}
