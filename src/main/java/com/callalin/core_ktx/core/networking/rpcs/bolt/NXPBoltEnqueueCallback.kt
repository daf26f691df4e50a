/*
 * Wraps a caller's network callback so that token errors in Bolt responses are handled before the
 * caller sees them. Failures pass straight through. An auth-not-valid code deletes the request's
 * token through the manager's token event, then still delivers the response. A token-expired code
 * fetches a new token, publishes it, sets it on the request and enqueues the request again with
 * the same callback.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NXPBoltEnqueueCallback(private val nxpRequest: NXPRequest, private val manager: NXPBoltRequestManager, private val callback: NXPNetworkCallback, private val responseType: Class<*>) : NXPNetworkCallback {
    override fun onFailure(nxpError: NXPError) {
        callback.onFailure(nxpError)
    }

    override fun onSuccess(response: NXPResponse) {
        if (response is NXPBoltResponseBase) {
            val errorCode = response.errorCode
            if (errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                if (nxpRequest is NXPBoltRequestBase) {
                    // The response is still delivered below; only the stored token is dropped.
                    manager.getTokenUpdateEvent()
                        .onDeleteToken(null, nxpRequest.npToken)
                }
            } else if (errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                // Refresh the token, then send the request again
                CoroutineScope(Dispatchers.Main).launch {
                    // createTokenRequest()로 갱신된 토큰을 못받은 경우 fail처리
                    val tokenResponse = withContext(Dispatchers.IO) {
                        // The token request runs on the IO dispatcher, and the code after it
                        // resumes on Main.
                        manager.createTokenRequest()
                    }
                    if (tokenResponse != null) {
                        val newToken = tokenResponse.result.npToken
                         manager.getTokenUpdateEvent()
                            .onUpdateToken(null, newToken)
                        // Only Bolt requests hold a token, so other requests are re-sent
                        // unchanged.
                        if (nxpRequest is NXPBoltRequestBase) {
                            nxpRequest.npToken = newToken
                        }
                         manager.enqueue(nxpRequest, responseType, callback)
                    } else {
                        callback.onFailure(
                            NXPError(NXToyErrorCode.INVALID_NETWORK.getCode(),
                            "Token refresh fail.", "Token refresh fail."))
                    }
                }
                // Returning skips the delivery below, so the caller gets only the retried result
                // or the refresh failure.
                return
            }
        }
        // Non-Bolt responses and all other error codes arrive here unchanged.
        callback.onSuccess(response)
    }
}
