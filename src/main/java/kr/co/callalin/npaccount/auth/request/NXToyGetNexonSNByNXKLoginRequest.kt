package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.util.NXByteUtil
import io.ktor.util.encodeBase64
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult

/**
 * The member number (nexonSN) of an nxcom id and password, which checks them before the platform
 * sign-in (the nxcom screen without sign-up).
 */
class NXToyGetNexonSNByNXKLoginRequest(nexonAccountId: String, password: CharArray) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx")
        val passwd = NXByteUtil.charArrayToBytes(password)
        setMessageBody(hashMapOf("userID" to nexonAccountId, "passwd" to passwd.encodeBase64()))
        passwd.fill(0)
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXToyNexonSNResult::class.java)
    }
}
