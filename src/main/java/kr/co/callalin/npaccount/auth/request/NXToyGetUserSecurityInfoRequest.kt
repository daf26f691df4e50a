package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult

/**
 * Asks which second factor (OTP, SMS, ...) guards a user's sign-in (NXToyGetUserSecurityInfoResult
 * .SecurityState); the body names the user and the device.
 */
internal class NXToyGetUserSecurityInfoRequest(body: Map<String, Any?>) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.COMMON,
    NXToyCryptoType.COMMON
) {

    init {
        addPathToHttpURL("/sdk/getUserSecurityInfo.nx")
        setMessageBody(body)
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyGetUserSecurityInfoResult::class.java)
    }
}
