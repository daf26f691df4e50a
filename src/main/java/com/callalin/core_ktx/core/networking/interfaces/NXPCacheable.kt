package com.callalin.core_ktx.core.networking.interfaces

/**
 * A request whose reply is kept under its identifier; a kept reply is used in place of sending it.
 */
interface NXPCacheable {
    val identifier: String

    fun getCachedResponse(): NXPResponse?

    fun saveCacheIfNeeded(nxpResponse: NXPResponse)

    fun removeCacheResponse(): Boolean
}
