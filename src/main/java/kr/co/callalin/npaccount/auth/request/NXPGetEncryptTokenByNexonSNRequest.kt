package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult

/**
 * The signed-in nxcom member's encrypted token (result.encrypt), which the membership pages take.
 */
class NXPGetEncryptTokenByNexonSNRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getEncryptTokenByNexonSN.nx")
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPGetEncryptTokenByNexonSNResult::class.java)
    }
}
