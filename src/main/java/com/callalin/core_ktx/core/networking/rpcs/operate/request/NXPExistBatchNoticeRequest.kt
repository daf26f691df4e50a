/*
 * Asks the server whether batch notices exist, optionally for one community, and keeps a
 * successful reply in the shared in-memory request cache for one minute. The base class receives
 * the auth credentials from the session manager. The key built by identifier links the cache
 * lookup, save and removal, so all three must use the same key.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NXPExistBatchNoticeRequest (
    val communityId: Long,
) : NXPBoltRequestBase(NXToySessionManager.getInstance().getAuthRequestCredential()), NXPMemoryCacheable {
    override val requestValues: Map<String, Any> = buildMap {
        // A zero or negative community id sends no commId, which leaves the request with no
        // values.
        if (communityId > 0) {
            put("commId", communityId)
        }
    }
    override val path: String = "/toy/sdk/isExistBatchNotice"

    override fun getCachedResponse(): NXPResponse? =
        NXPMemoryCacheable.requestCacheMap[identifier]

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        // Throws ClassCastException if the reply is of any other type.
        val response = nxpResponse as NXPExistBatchNoticeResponse
        // Only successful replies are cached. Error replies leave the cache unchanged.
        if (response.errorCode == NXToyErrorCode.SUCCESS.code) {
            NXPMemoryCacheable.requestCacheMap[identifier] = response

            val scope = CoroutineScope(Dispatchers.IO)
            // Each save starts its own IO coroutine, which removes the entry after 60 * 1000 =
            // 60,000 ms.
            scope.launch {
                delay(60 * 1000)
                removeCacheResponse()
            }
        }
    }

    override val identifier: String
        get() =
            StringBuilder().apply {
                append(this@NXPExistBatchNoticeRequest::class.java.simpleName)
                append('_')
                append(NXPApplicationConfigManager.getInstance().clientId)
                append("_")
                // With client id A and community 7 the key is NXPExistBatchNoticeRequest_A__7.
                // Without a community the key ends in a single underscore.
                if (communityId > 0) {
                    append("_$communityId")
                }

            }.toString()

    override fun removeCacheResponse(): Boolean {
        var result = false
        try {
            // Returns true even when the key had no entry. It returns false only if remove throws.
            NXPMemoryCacheable.requestCacheMap.remove(identifier)
            result = true
        } catch (exception: Exception) {}
        return result
    }
}
