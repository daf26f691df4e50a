package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Ends the platform session of the user and token in the credential, which need not be the
 * signed-in one (a cached in-app account); optionalBody adds to the request's body.
 */
class NXToyLogoutSVCRequest(
    credential: NXPAuthRequestCredential,
    optionalBody: Map<String, Any?>?
) : NXToyBoltRequest(credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {

    init {
        addPathToHttpURL("/sdk/logoutSVC.nx")
        setMessageBody(optionalBody ?: emptyMap())
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyResult::class.java)
    }
}
