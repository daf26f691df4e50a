/*
 * Gives each community request a base URL taken from the app config's Community server entry, read
 * when each request object is built, plus an empty mutable header map and no additional headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

sealed class NXPCommunityRequestBase : NXPRequest {
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community)

    /**
     * Starts empty, and being mutable, entries can be added later.
     */
    override val headers: MutableMap<String, Any> = mutableMapOf<String, Any>()
    override val additionalHeaders: Map<String, Any> = emptyMap()
}
