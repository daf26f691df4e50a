/*
 * Fetches the SDK keys from the SDK API with the current session's auth request credential and
 * returns the call's Result unchanged, adding only an error log on failure. The two string
 * constants sit alongside; nothing in this object reads them.
 */
package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPGetSdkKeysReuqest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal object NXPSecurity {
    const val BOARA_API_KEY = "boara"
    const val INCART_API_KEY = "incart"
    suspend fun getSdkKeys(): Result<NXPGetSdkKeysResponse> {

        // Read on every call and never cached, so each request carries the session's credential as
        // it is at that moment.
        val authRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
        val reuqest = NXPGetSdkKeysReuqest(authRequestCredential)
        val manager = NXPSdkApiRequestManager()
        val result = manager.execute(reuqest, NXPGetSdkKeysResponse::class.java)

        // onFailure only observes: the same Result is returned below, so the caller still receives
        // the failure.
        result.onFailure {
            ToyLog.e(Security.GS_API_KEYS, "GetSdkKeys failed: $it")
        }

        return result
    }
}
