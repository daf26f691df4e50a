package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult

/**
 * Deletes the signed-in user's global (arena) account; NXPToyDeleteAccountResult.
 */
class NXPDeleteAccountRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/deleteAccount.nx")
        setMessageBody(emptyMap<String, Any>())
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPToyDeleteAccountResult::class.java)
    }
}
