/*
 * Wraps a caller's callback for Bolt requests so that token errors are handled before results
 * reach the caller. Failures and responses that are not Bolt responses are passed straight
 * through. A Bolt response with an auth-not-valid code fires the manager's delete-token event and
 * is still delivered. An expired-token code starts a refresh off the main thread, stores the new
 * token on the request and enqueues it again with the same callback, reporting a failure if the
 * refresh returns null.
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

class NXPBoltRequestManagerEnqueueCallback(
    private val nxpRequest: NXPRequest,
    private val manager: NXPBoltRequestManager,
    private val callback: NXPNetworkCallback<NXPResponse>,
    private val responseType: Class<out NXPResponse>,
) : NXPNetworkCallback<NXPResponse> {

    override fun onFailure(nxpError: NXPError) {
        callback.onFailure(nxpError)
    }

    override fun onSuccess(response: NXPResponse) {
        if (response is NXPBoltResponseBase) {
            when (response.errorCode) {
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code -> {
                    if (nxpRequest is NXPBoltRequestBase) {
                        // There is no `return` in this branch, so the response also falls through
                        // to `callback.onSuccess` after the delete event.
                        manager.tokenUpdateEvent.onDeleteToken(null, nxpRequest.npToken)
                    }
                }

                NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.code -> {
                    // 토큰 재발급 후 요청을 다시 보낸다
                    CoroutineScope(Dispatchers.Main).launch {
                        val tokenResponse = withContext(Dispatchers.IO) {
                            // The token request runs on the IO dispatcher, and the resume happens
                            // on Main before the request is updated and re-enqueued.
                            manager.createTokenRequest()
                        }
                        if (tokenResponse != null) {
                            val npToken = tokenResponse.result.npToken
                            manager.tokenUpdateEvent.onUpdateToken(null, npToken)
                            if (nxpRequest is NXPBoltRequestBase) {
                                // Assigning here also rebuilds the request's `npparams` header, so
                                // the retry sends the new token.
                                nxpRequest.npToken = npToken
                            }
                            // The retry reuses the original callback and `responseType`, so the
                            // caller receives the retry's outcome instead of the expired response.
                            manager.enqueue(nxpRequest, responseType, callback)
                        } else {
                            callback.onFailure(
                                NXPError(
                                    NXToyErrorCode.INVALID_NETWORK.code,
                                    "Token refresh fail.",
                                    "Token refresh fail."
                                )
                            )
                        }
                    }
                    // Returning here keeps the expired response from reaching the caller; the
                    // coroutine delivers the outcome later.
                    return
                }
            }
        }

        callback.onSuccess(response)
    }
}
