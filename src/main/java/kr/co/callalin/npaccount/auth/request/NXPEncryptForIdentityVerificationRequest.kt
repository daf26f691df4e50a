package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse

/**
 * A web token of the signed-in user for the identity verification page, with the page's state.
 */
class NXPEncryptForIdentityVerificationRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/encryptForIdentityVerification.nx")
        setMessageBody(emptyMap())
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPEncryptForIdentityVerificationResponse::class.java)
    }
}
