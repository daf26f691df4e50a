/*
 * Serves as the common base for SDK API requests. It supplies the server URL, fixed client headers
 * and the token-expiry handling. authRequestCredential is the state shared by the methods:
 * refreshToken sends it to get a new token, updateWith swaps in a new token, and updateAuthToken
 * copies its token into a header map. validateAuth turns a server error code into an auth state
 * using NXPSdkApiErrorCode.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request.NXPCreateAuthTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response.NXPCreateAuthTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class NXPSdkApiRequestBase : NXPInfaceRequestBase(), NXPToyTokenExpiryHandler {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.InfaceSdkApi)

    /**
     * Read at construction. The OS value comes from the common preferences at that moment, and the
     * SDK version is a fixed string.
     */
    override val headers = mutableMapOf<String, String>(
        "client-type" to "toy-sdk",
        "os" to NXToyCommonPreferenceController.getInstance().os,
        "sdk-ver" to "1.6.15"
    )

    override val additionalHeaders: Map<String, Any?>? = mapOf()

    /**
     * Runs the token request on the IO dispatcher, so the network call is not made on the main
     * dispatcher that refreshToken launches on.
     */
    private suspend fun createRefreshToken(): Result<NXPCreateAuthTokenResponse> =
        withContext(Dispatchers.IO) {
            NXPSdkApiRequestManager().execute(
                NXPCreateAuthTokenRequest(authRequestCredential),
                NXPCreateAuthTokenResponse::class.java
            )
        }

    override fun refreshToken(
        successCallback: NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback,
        failureCallback: NXPToyTokenExpiryHandler.TokenRefreshFailureCallback
    ) {
        // A new main-thread scope is used for each call. Both callbacks therefore run on the main
        // dispatcher after the IO work returns.
        val scope = MainScope()
        scope.launch {
            val result = createRefreshToken()
            result
                .onSuccess {
                    // A null token from the server is passed on as an empty string.
                    successCallback.onSuccess(it.result.authToken ?: "")
                }
                .onFailure {
                    // The failure is read as an NXPError to get its code, text and detail for the
                    // log and the callback.
                    val error = it as NXPError
                    ToyLog.e(
                        category = DefaultCategory.COMMON,
                        message = "Refresh token failed. errorCode: ${error.errorCode}, errorText: ${error.errorText}, errorDetail: ${error.errorDetail}"
                    )
                    failureCallback.onFailed(
                        error.errorCode,
                        error.errorText,
                        error.errorDetail
                    )
                }
        }
    }

    override fun updateWith(npToken: String) {
        // Only the token changes. Later calls to updateAuthToken and refreshToken use the new
        // value.
        authRequestCredential = authRequestCredential.copyWith(
            npToken
        )
    }

    override fun validateAuth(errorCode: Int): NXPToyTokenExpiryHandler.AuthState {
        // For example, 205002 gives ExpiredAuthToken, while 200404 gives Normal.
        return when (errorCode) {
            NXPSdkApiErrorCode.UnauthorizedAuthToken.code -> {
                NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken
            }

            NXPSdkApiErrorCode.ExpiredAuthToken.code -> {
                NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken
            }

            else -> {
                NXPToyTokenExpiryHandler.AuthState.Normal
            }
        }
    }

    // Returns a copy of the map with the current auth token set.
    internal fun Map<String, Any>.updateAuthToken(): Map<String, Any> {
        // The caller's map is left unchanged. Any existing "auth-token" entry in the copy is
        // overwritten, and a null token is written as an empty string.
        val map = toMutableMap()
        map["auth-token"] = authRequestCredential.npToken ?: ""
        return map
    }
}
