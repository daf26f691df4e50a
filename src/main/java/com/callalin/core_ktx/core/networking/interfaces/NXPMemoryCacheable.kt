package com.callalin.core_ktx.core.networking.interfaces

import java.util.concurrent.ConcurrentHashMap

/**
 * A cacheable request whose replies are kept in memory, for as long as the process runs.
 */
interface NXPMemoryCacheable : NXPCacheable {
    companion object {
        val requestCacheMap: MutableMap<String, NXPResponse> = ConcurrentHashMap()
    }
}
