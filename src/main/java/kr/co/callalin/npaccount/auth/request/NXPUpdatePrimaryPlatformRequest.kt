/*
 * Builds a POST request to updatePrimaryPlatform that uses a credential the caller supplies and
 * NONE for both crypto arguments of NXToyBoltRequest. It sends the ppToken, the platform type and
 * the platform user ID.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

internal class NXPUpdatePrimaryPlatformRequest(
    authRequestCredential: NXPAuthRequestCredential,
    ppToken: String,
    platformType: String,
    platformUserID: String
) : NXToyBoltRequest(authRequestCredential, NXToyCryptoType.NONE, NXToyCryptoType.NONE) {

    init {
        addPathToHttpURL("/sdk/updatePrimaryPlatform.nx")
        setMessageBody(
            hashMapOf(
                "ppToken" to ppToken,
                "platformType" to platformType,
                "platformUserId" to platformUserID
            )
        )
        setMethod(NXToyRequestMethod.POST)
        // The reply maps to the base NXToyResult type, because no endpoint-specific response class
        // is set.
        setResultClass(NXToyResult::class.java)
    }
}
