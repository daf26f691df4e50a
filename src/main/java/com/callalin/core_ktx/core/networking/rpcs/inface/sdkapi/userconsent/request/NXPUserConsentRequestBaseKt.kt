/*
 * Adds the Toy authorization header to request headers and serializes cached consent maps into hex
 * strings for storage.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

fun Map<String, Any>.addAuthorization(): Map<String, Any> =
    toMutableMap().apply {
        // This works on a new mutable copy, so the receiver map is left unchanged. With no valid
        // session, the header becomes "Toy " followed by an empty token.
        this["Authorization"] = "Toy " + (NXToySessionManager.getInstance().validSession?.nptoken ?: "")
    }

/**
 * A null map, or JSON conversion that returns null, yields an empty string.
 */
internal fun HashMap<String, NXPGetConsentPopupResponse>?.toHexByteString(): String =
    NXPJsonUtil.toJsonString(this)?.toByteArray()?.toHexString() ?: ""
