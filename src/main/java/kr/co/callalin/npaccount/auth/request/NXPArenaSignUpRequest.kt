/*
 * Builds a POST gateway request for Arena sign-up. All four values are required strings and go
 * into the body as given, and the reply is parsed into NXPArenaSignUpResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse

internal class NXPArenaSignUpRequest(
    email: String,
    encryptedPassword: String,
    locale: String,
    uuid: String
) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/signUp.nx")

        // The password arrives already encrypted from the caller and is sent unchanged under
        // "passwd"; the locale goes under "language".
        setMessageBody(
            hashMapOf(
                "email" to email,
                "passwd" to encryptedPassword,
                "language" to locale,
                "uuid" to uuid
            )
        )

        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPArenaSignUpResponse::class.java)
    }
}
