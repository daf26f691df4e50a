package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import io.ktor.util.encodeBase64
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * Makes an e-mail account of the platform (id and password, the password base64-encoded as the
 * sign-in sends it); the answer is the sign-in's, with the code that tells how it ended.
 */
class NXToySignUpNPAARequest(id: String, passwd: String, optionalBody: NXToySignInRequestOptionalBody) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/signUpNPAA.nx")
        setMessageBody(
            hashMapOf(
                "memType" to NXToyLoginType.LoginTypeEmail.value,
                "userID" to id,
                "passwd" to passwd.toByteArray().encodeBase64(),
                "optional" to optionalBody.toMap()
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(ToyLoginResult::class.java)
    }
}
