/*
 * Wraps two account requests sent through NXToyRequestPostman. issueWebToken posts an
 * identity-verification encryption request asynchronously and reports through a callback.
 * updatePrimaryPlatform posts a primary-platform update synchronously on the IO dispatcher and
 * returns a Result. Both treat the success code as success and turn any other code into an
 * NXPError that carries the response's code, text and detail.
 */
package com.callalin.core_ktx.auth

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPEncryptForIdentityVerificationRequest
import kr.co.callalin.npaccount.auth.request.NXPUpdatePrimaryPlatformRequest
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse

@ExcludeFromDocs
object NXPAuth {

    /**
     * Each response that reaches issueWebToken triggers one of these two methods, never both.
     */
    interface EncryptForIdentityVerificationCallback {
        fun onComplete(state: String, webToken: String)
        fun onFailure(error: NXPError)
    }

    @JvmStatic
    fun issueWebToken(callback: EncryptForIdentityVerificationCallback) {
        val request = NXPEncryptForIdentityVerificationRequest()

        NXToyRequestPostman.getInstance().postRequest(request) { response ->
            when (response.errorCode) {
                NXToyErrorCode.SUCCESS.value -> {
                    // A SUCCESS response is cast to NXPEncryptForIdentityVerificationResponse, so
                    // a response of another type would throw ClassCastException inside this
                    // lambda.
                    val encryptForIdentityVerificationResponse = response.let {
                        it as NXPEncryptForIdentityVerificationResponse
                    }
                    val state = encryptForIdentityVerificationResponse.result.state
                    val webToken = encryptForIdentityVerificationResponse.result.webToken
                    callback.onComplete(state, webToken)
                }

                else -> {
                    val error = NXPError(
                        response.errorCode,
                        response.errorText,
                        response.errorDetail,
                    )
                    callback.onFailure(error)
                }
            }
        }
    }

    /**
     * The credential default is evaluated on each call, so it reflects the session manager's
     * current credential unless the caller passes another one.
     */
    suspend fun updatePrimaryPlatform(
        ppToken: String,
        platformType: String,
        platformUserID: String,
        authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance()
            .getAuthRequestCredential()
    ): Result<Unit> {
        // postSyncRequest blocks, so the request runs on Dispatchers.IO, and the value of the when
        // expression becomes the returned Result.
        return withContext(Dispatchers.IO) {
            val request = NXPUpdatePrimaryPlatformRequest(
                authRequestCredential,
                ppToken,
                platformType,
                platformUserID,
            )

            val result = NXToyRequestPostman.getInstance().postSyncRequest(request)

            when (result.errorCode) {
                AuthErrorCode.Success.value -> {
                    Result.success(Unit)
                }

                else -> {
                    val error = NXPError(
                        errorCode = result.errorCode,
                        errorText = result.errorText,
                        errorDetail = result.errorDetail,
                    )
                    // The failure is returned rather than thrown, so callers must inspect the
                    // Result to see it.
                    Result.failure(error)
                }
            }
        }
    }
}
