/*
 * Describes the auth-token creation call: a fixed path, no path variables, the caller's
 * credential, and headers read from the shared preference controller when the object is built.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

/** @hide **/
class NXPCreateAuthTokenRequest(
    authRequestCredential: NXPAuthRequestCredential
): NXPSdkApiRequestBase() {

    override val path: String = "/use-case/auth-token/toy"
    override var authRequestCredential: NXPAuthRequestCredential = authRequestCredential
    override val pathVariable: List<Pair<String, Any>>? = null

    override val additionalHeaders: Map<String, Any?>?

    init {
        val toyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()

        // Built once in init, so a UUID or app version that changes after construction is not sent
        // by this instance.
        additionalHeaders = mapOf<String, Any?>(
            "uuid" to toyCommonPreferenceController.getUUID(),
            "app-ver" to toyCommonPreferenceController.getAppVersionCode()
        )
    }

}
