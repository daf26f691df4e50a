/*
 * Fetches the SDK key set through NXPSecurity and returns the one named by keyName as a Result. A
 * fetch failure and a missing key both come back as an NXPError with the SDK_KEYS_ERROR code and
 * the localized retry message. The two cases differ only in the detail text.
 */
package com.callalin.platform.ui.security

import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.security.NXPSecurity
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

@ExcludeFromDocs
object NUISecurity {
    internal suspend fun getSdkKey(context: Context, keyName: String): Result<String> {
        return try {
            // getOrThrow rethrows the fetch failure so the catch below can convert it. Only an
            // NXPError is caught there, so any other throwable from the fetch escapes this
            // function.
            val response: NXPGetSdkKeysResponse = NXPSecurity.getSdkKeys().getOrThrow()
            val apiKey = response.result.apiKeys[keyName]
            // A key absent from the map (null) and a key stored as an empty string are treated the
            // same and both fail.
            if (apiKey.isNullOrEmpty()) {
                Result.failure(
                    NXPError(
                        NXToyErrorCode.SDK_KEYS_ERROR.code,
                        NUILocaleManager.localizedContext(context)
                            .getString(R.string.npres_common_error_retry_message),
                        "API key is null or empty"
                    )
                )
            } else {
                Result.success(apiKey)
            }
        } catch (e: NXPError) {
            // The caller gets a new error whose code and message are replaced, but the original
            // errorDetail is passed through as the detail text.
            Result.failure(
                NXPError(
                    NXToyErrorCode.SDK_KEYS_ERROR.code,
                    NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_error_retry_message),
                    e.errorDetail
                )
            )
        }
    }
}
