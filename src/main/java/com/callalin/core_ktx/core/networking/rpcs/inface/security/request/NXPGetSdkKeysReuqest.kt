/*
 * Describes a GET request for SDK keys and keeps a successful answer in a shared in-memory cache.
 * Its headers carry the service id as gid and the credential's guid, both read once when the
 * object is built. saveCacheIfNeeded stores only a complete key set under identifier, and
 * getCachedResponse returns that entry until removeCacheResponse deletes it, so calling get before
 * any save yields null.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * sdk 키 요청
 */
@ExcludeFromDocs
class NXPGetSdkKeysReuqest(
    override var authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase(), NXPMemoryCacheable {
    override val pathVariable: List<Pair<Any?, Any?>>? get() = null
    override val httpMethod: NXPHttpMethod get() = NXPHttpMethod.GET
    override val path: String get() = "/use-case/sdk/keys"
    // 생성 시점의 guid로 고정
    override val additionalHeaders: Map<String, Any?>? = mapOf(
        "gid" to NXPApplicationConfigManager.getInstance().serviceId,
        "guid" to (authRequestCredential.guid?: ""),
    )
    /**
     * Cache key used by get, save and remove; because it is constant, every instance shares one
     * entry whatever its guid.
     */
    override val identifier: String get() = "NXPGetSdkKeysRequest"

    override fun getCachedResponse(): NXPResponse? {
        (NXPMemoryCacheable.requestCacheMap.get(key = identifier) as NXPResponse?)?.let {
            ToyLog.dd("NXPGetSdkKeysRequest getCachedResponse: $it")
            return it
        }
        return null
    }

    override fun removeCacheResponse(): Boolean {
        // Returns true only when an entry was actually present and removed.
        return (NXPMemoryCacheable.requestCacheMap.remove(key = identifier) != null)
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        // For example, apiKeys of {a: "x", b: ""} fails the last check, so nothing is cached; an
        // empty map fails the second check.
        val shouldCacheable = (nxpResponse is NXPGetSdkKeysResponse && // 응답이 온 경우
                nxpResponse.result.apiKeys.isNotEmpty() &&  // api 키가 있는 경우
                nxpResponse.result.apiKeys.values.all { it.isNotEmpty() } // 빈 값인 api 키가 하나도 없는 경우
                )
        ToyLog.dd("NXPGetSdkKeysRequest saveCacheIfNeeded($shouldCacheable)")
        if(shouldCacheable){
            // Replaces any response already stored under the same key.
            NXPMemoryCacheable.requestCacheMap.put(key = identifier, value = nxpResponse)
        }
    }
}
