/*
 * Describes a logging request that carries one toy log and a sent flag. It targets the configured
 * logging server and has no path, path variables or request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.log

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

class NXPPlexLoggingRequest(var toyLog: NXPToyLog, var isSentLog: Boolean = false) : NXPRequest {

    /**
     * Read once at construction from the logging entry of the app config. If that entry is empty,
     * the fixed logging host is used instead.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.Logging).ifEmpty { "https://logging.example" }
    override val path: String = ""
    /**
     * Starts empty but stays mutable, so headers can be added after construction.
     */
    override val headers: MutableMap<String, Any> = mutableMapOf<String, Any>()
    override val additionalHeaders: Map<String, Any> = emptyMap()
    override val pathVariable: List<Pair<String, String>> = emptyList()
    override var requestValues: Map<String, Any> = emptyMap()
}
