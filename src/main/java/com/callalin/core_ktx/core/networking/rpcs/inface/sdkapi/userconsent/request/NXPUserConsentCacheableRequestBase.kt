/*
 * Caches consent popup responses in preferences under one identifier per guid. The cached value is
 * a hex-encoded JSON map from placement code to response. getCachedResponse decodes that map and
 * returns the entry for this placement. saveCacheIfNeeded rereads the map, replaces this
 * placement's entry and writes the whole map back, so entries for other placements under the same
 * guid are kept. removeCacheResponse drops every placement stored for the guid.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

abstract class NXPUserConsentCacheableRequestBase(val guid: String, private val placementCode: String) : NXPUserConsentRequestBase(), NXPIOCacheable {
    override val identifier: String
        get() = "UserConsent_$guid"

    // The cache holds hex-encoded JSON mapping placement codes to responses
    private fun makeCacheHashMap(cachedValue: String): HashMap<String, NXPGetConsentPopupResponse> {
        // If the decoded JSON yields null, an empty map is returned, so callers can always look up
        // or insert entries.
        return (NXPJsonUtil.fromObject(
            String(
                NXByteUtil.HexStringToBytes(cachedValue)
            ), TypeToken.getParameterized(
                HashMap::class.java,
                String::class.java,
                NXPGetConsentPopupResponse::class.java
            ).type
        ) as HashMap<String, NXPGetConsentPopupResponse>?) ?: LinkedHashMap()
    }

    override fun getCachedResponse(): NXPResponse? {
        ToyLog.dd("### getCachedResult()")
        // With an empty guid or placement there is no usable key, so it returns null and reports
        // no cache entry.
        if(guid.isEmpty() || placementCode.isEmpty())
            return null

        val cacheValue = getPreferenceController().getCachedResponse(identifier)
        return makeCacheHashMap(cacheValue)[placementCode]
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        ToyLog.dd("### saveCacheIfNeeded()")
        val responseJson = NXPJsonUtil.fromJsonString(nxpResponse.toJsonString())



        if(guid.isEmpty() || placementCode.isEmpty()) {
            ToyLog.dd("### Invalid cache key information")
            return
        }

        // A missing agreement_status counts as 0. For example, a response with status 1 (Agree) or
        // 2 is stored, while 0 or -1 returns below without caching.
        val agreementStatus = responseJson?.get("agreement_status")?.asInt ?: 0

        if(agreementStatus <= NXPUserConsentAgreementStatus.None.value) {
            ToyLog.dd("### agreement_status type '0' is not cached")
            return
        }

        // The current map is reloaded before the update so entries for other placements are not
        // overwritten.
        val newCache = makeCacheHashMap(getPreferenceController().getCachedResponse(identifier))

        NXPGetConsentPopupResponse::class.java.apply {
            newCache[placementCode] = NXPJsonUtil.fromObject(nxpResponse.toJsonString(), this)!!
        }

        getPreferenceController().setCachedResponse(identifier, newCache.toHexByteString())
        ToyLog.dd("### saveCacheIfNeeded is completed")
    }

    /**
     * This clears the whole guid entry, including every placement, and always returns true.
     */
    override fun removeCacheResponse():Boolean {
        NXToyCommonPreferenceController.getInstance().removeCacheResponse(identifier)
        return true
    }
}
