/*
 * Builds a POST gateway request that sends an email, its verification code and a uuid to the
 * verifyCode path, and parses the reply into NXPArenaVerifyCodeResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaVerifyCodeResponse

internal class NXPArenaVerifyCodeRequest(email: String, code: String, uuid: String) :
    NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/verifyCode.nx")
        // The code parameter is sent under the key "verificationCode".
        setMessageBody(hashMapOf("email" to email, "verificationCode" to code, "uuid" to uuid))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPArenaVerifyCodeResponse::class.java)
    }
}
