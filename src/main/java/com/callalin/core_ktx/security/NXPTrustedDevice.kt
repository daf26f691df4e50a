/*
 * Asks the SDK API whether the current device is trusted, building the request from the session's
 * auth credential and queuing it asynchronously. The network callback's two methods are folded
 * into one two-argument lambda in which exactly one argument is non-null: the response on success,
 * the error on failure.
 */
package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPValidateTrustedDeviceRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPValidateTrustedDeviceResponse

internal object NXPTrustedDeviceKt {
    fun validateTrustedDevice(callback: (NXPValidateTrustedDeviceResponse?, NXPError?) -> Unit) {
        val authRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
        val request = NXPValidateTrustedDeviceRequest(authRequestCredential)

        // enqueue returns without waiting, so validateTrustedDevice returns before the lambda is
        // invoked.
        NXPSdkApiRequestManager().enqueue(
            request,
            NXPValidateTrustedDeviceResponse::class.java,
            object : NXPNetworkCallback<NXPValidateTrustedDeviceResponse> {
                override fun onSuccess(response: NXPValidateTrustedDeviceResponse) {
                    callback.invoke(response, null)
                }

                override fun onFailure(nxpError: NXPError) {
                    callback.invoke(null, nxpError)
                }
            },
        )
    }
}
