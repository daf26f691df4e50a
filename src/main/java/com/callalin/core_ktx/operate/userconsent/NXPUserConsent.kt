/*
 * Wraps three user-consent SDK API calls: fetching popup info, reading a user's consent and
 * sending their choice. Each call builds its request, runs it with a new request manager on the IO
 * dispatcher and returns the Result. Only the popup lookup logs failures.
 */
package com.callalin.core_ktx.operate.userconsent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetConsentPopupRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPSendUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse

public object NXPUserConsent {
    /**
     * Writes the error's JSON text to ToyLog under the USER_CONSENT_POPUP operate tag. A null
     * error writes nothing.
     */
    private fun sendPlexErrorLog(error: NXPError?) {
        if (error != null) {
            val body = error.toJsonString(true).orEmptyJsonString()
            ToyLog.i(
                Operate.USER_CONSENT_POPUP,
                body
            )
        }
    }

    suspend fun getConsentPopupInfo(
        gid: String,
        placementCode: String,
        guid: String,
        country: String,
        locale: String
    ): Result<NXPGetConsentPopupResponse> {
        // withContext suspends the caller until the request finishes on the IO dispatcher, then
        // returns its Result.
        return withContext(Dispatchers.IO) {
            // The also block logs any failure after the request and returns the same Result
            // unchanged, whether it succeeded or failed.
            NXPSdkApiRequestManager().execute<NXPGetConsentPopupResponse, NXPGetConsentPopupRequest>(
                NXPGetConsentPopupRequest(
                    gid,
                    placementCode,
                    guid,
                    country,
                    locale
                )
            ).also { result ->
                result.exceptionOrNull()?.let { sendPlexErrorLog(it as NXPError) }
            }
        }
    }

    /**
     * Looks up consent for the gid, guid and placementCode trio. A failure is returned without
     * being logged.
     */
    suspend fun getUserConsent(gid: String, guid: String, placementCode: String): Result<NXPUserConsentResponse> {
        return withContext(Dispatchers.IO) {
            NXPSdkApiRequestManager().execute<NXPUserConsentResponse, NXPGetUserConsentRequest>(
                NXPGetUserConsentRequest(gid, guid, placementCode)
            )
        }
    }

    /**
     * The response type is the same as in getUserConsent, with isAgreed added to the request.
     */
    suspend fun sendUserConsent(gid: String, guid: String, placementCode: String, isAgreed: Boolean): Result<NXPUserConsentResponse> {
        return withContext(Dispatchers.IO) {
            NXPSdkApiRequestManager().execute<NXPUserConsentResponse, NXPSendUserConsentRequest>(
                NXPSendUserConsentRequest(gid, guid, placementCode, isAgreed)
            )
        }
    }
}
