/*
 * Builds a POST request to getUserSecurityInfoLookup. Unlike the gateway requests nearby, it
 * extends NXToyBoltRequest directly, with the session's auth credential and COMMON for both crypto
 * arguments. The body holds two identifiers, a security id and an integer state, and the reply is
 * parsed into NXPGetUserSecurityInfoLookupResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetUserSecurityInfoLookupResponse

internal class NXPGetUserSecurityInfoLookupRequest(
    authIdentifier: String,
    deviceIdentifier: String,
    securityId: String,
    securityState: Int
) :
    NXToyBoltRequest(
        NXToySessionManager.getInstance().authRequestCredential,
        NXToyCryptoType.COMMON,
        NXToyCryptoType.COMMON
    ) {

    /**
     * The credential is read from the session singleton when this object is constructed, not when
     * the request is sent.
     */
    init {
        addPathToHttpURL("/sdk/getUserSecurityInfoLookup.nx")
        setMessageBody(
            hashMapOf(
                "authIdentifier" to authIdentifier,
                "deviceIdentifier" to deviceIdentifier,
                "securityId" to securityId,
                "securityState" to securityState
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGetUserSecurityInfoLookupResponse::class.java)
    }
}
