/*
 * Sends SDK API requests through the inface request manager, converting custom JSON fields before
 * parsing and handling auth-token failures. Both the suspending execute path and the callback
 * enqueue path call the base class first. On failure, a request that implements
 * NXPToyTokenExpiryHandler maps the error code to an AuthState through validateAuth. An expired
 * token is refreshed, the new token is published and written into the request, and the request is
 * sent again. An unauthorized token has its npToken deleted through the shared publisher, and the
 * original error is then reported.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler.AuthState
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NXPSdkApiRequestManager : NXPInfaceRequestManager() {
    /**
     * Names the fields passed to convertCustomDeserializeFieldIfNeeded; of these, only jsonData is
     * marked as needing JSON type conversion.
     */
    override val deserializeRule = object : NXPCustomDeserializeField {
        override fun getFieldNames() = listOf("jsonData", "result", "isOnly")
        override fun getNeedConvertJsonTypeNames() = listOf("jsonData")
    }

    override fun <T : NXPResponse> onSuccess(bodyPlain: String, responseType: Class<T>): Result<T> {
        return try {
            val convertedBodyPlain = bodyPlain.convertCustomDeserializeFieldIfNeeded(deserializeRule)
            // The !! makes a null parse throw inside the try, so a null parse and malformed JSON
            // both end as the same parse error for responseType; the underlying exception is only
            // logged.
            val result = NXPJsonUtil.fromObject(convertedBodyPlain, responseType)!!
            Result.success(result)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Sdk-Api request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }

    /**
     * Points at the NXPToyTokenEventPublisherImpl object, so token updates and deletions from
     * every path in this class go to that one publisher.
     */
    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    /**
     * The reply read into the response type T.
     */
    suspend inline fun <reified T : NXPResponse, R : NXPRequest> execute(nxpRequest: R): Result<T> =
        execute(nxpRequest, T::class.java)


    override suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>
    ): Result<T> {
        val result = super.execute(nxpRequest, responseType)
        // Failures from the base execute are cast to NXPError so their errorCode can be passed to
        // validateAuth.
        result.exceptionOrNull()?.let { err ->
            err as NXPError
            if (nxpRequest is NXPToyTokenExpiryHandler) {
                // "Refresh Token 혹은 Auth Token" 처리가 필요한 유형인 경우
                when (nxpRequest.validateAuth(err.errorCode)) {
                    // A failed refresh returns the refresh error in place of the original one.
                    // After a successful refresh the whole execute runs again, including this
                    // check, and no retry count is kept.
                    AuthState.ExpiredAuthToken -> {
                        // 토큰 갱신
                        val refreshTokenResult = refreshToken(nxpRequest)
                        refreshTokenResult.exceptionOrNull()?.let { return Result.failure(it) }
                        // 성공했을 경우 기존 요청 다시 실행
                        return execute(nxpRequest, responseType)
                    }

                    // The stored token is deleted here, but the original failed result is still
                    // returned below.
                    AuthState.UnauthorizedAuthToken -> {
                        // Token 제거
                        nxpRequest.authRequestCredential.npToken?.let { tokenUpdateEvent.onDeleteToken(null, it) }
                    }

                    AuthState.Normal -> { /* Do nothing */ }
                }
            }
        }

        return result
    }

    /**
     * Adapts the callback-based refreshToken to a suspend call. The success path publishes the
     * token and calls updateWith before resuming, so the retry in execute starts only after the
     * request holds the new token.
     */
    private suspend fun refreshToken(nxpRequest: NXPToyTokenExpiryHandler): Result<Unit>{
        return suspendCancellableCoroutine { cont ->

            val handleSuccess = object : NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback {
                override fun onSuccess(token: String) {
                    // Auth Token 갱신
                    tokenUpdateEvent.onUpdateToken(null, token)
                    nxpRequest.updateWith(token)
                    cont.safeResume(Result.success(Unit))
                }
            }

            // The refresh error code, message and refreshServer are wrapped into an NXPError,
            // which execute returns as the failure.
            val handleFailure = NXPToyTokenExpiryHandler.TokenRefreshFailureCallback { errorCode, errorMessage, refreshServer ->
                cont.safeResume(Result.failure(NXPError(errorCode, errorMessage, refreshServer)))
            }

            nxpRequest.refreshToken(handleSuccess, handleFailure)
        }
    }

    /**
     * Mirrors execute for callback callers by wrapping the caller's callback in one that checks
     * auth errors before passing them on.
     */
    override fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        super.enqueue(nxpRequest, responseType, object : NXPNetworkCallback<T> {
            override fun onSuccess(response: T) {
                callback.onSuccess(response)
            }

            override fun onFailure(nxpError: NXPError) {
                if (nxpRequest is NXPToyTokenExpiryHandler) {
                    // "Refresh Token 혹은 Auth Token" 처리가 필요한 유형인 경우
                    when (nxpRequest.validateAuth(nxpError.errorCode)) {
                        // After a successful refresh, enqueue runs again with the original
                        // callback, so that callback receives the retried result. A failed refresh
                        // reports its own error to the callback.
                        AuthState.ExpiredAuthToken -> {
                            // 토큰 갱신
                            nxpRequest.refreshToken(
                                object : NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback {
                                    override fun onSuccess(token: String) {
                                        // Auth Token 갱신
                                        tokenUpdateEvent.onUpdateToken(null, token)
                                        nxpRequest.updateWith(token)
                                        // 성공했을 경우 기존 요청 다시 실행
                                        enqueue(nxpRequest, responseType, callback)
                                    }
                                },
                                NXPToyTokenExpiryHandler.TokenRefreshFailureCallback { errorCode, errorMessage, refreshServer ->
                                    callback.onFailure(
                                        NXPError(
                                            errorCode,
                                            errorMessage,
                                            refreshServer
                                        )
                                    )
                                }
                            )
                            // Returning here keeps the original error from reaching the callback,
                            // because the refresh callbacks already deliver the outcome.
                            return
                        }

                        AuthState.UnauthorizedAuthToken -> {
                            // Token 제거
                            nxpRequest.authRequestCredential.npToken?.let { tokenUpdateEvent.onDeleteToken(null, it) }
                        }

                        AuthState.Normal -> { /* Do nothing */
                        }
                    }
                }
                // Reached for requests without token handling, for Normal, and after the token is
                // deleted for UnauthorizedAuthToken; each of these reports the original error.
                callback.onFailure(nxpError)
            }

        })
    }

}
