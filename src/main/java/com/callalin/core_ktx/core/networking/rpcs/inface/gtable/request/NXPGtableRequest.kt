/*
 * Builds a GET request to the Gtable server for one game ID. The ID becomes a path variable with a
 * ".json" suffix, and the path is built from that variable.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

internal class NXPGtableRequest(gid: String) : NXPInfaceRequestBase() {
    /**
     * Read once at construction, unlike a getter-based URL.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.Gtable)

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    /**
     * For example, gid "abc" gives the value "abc.json".
     */
    override val pathVariable: List<Pair<String, Any>> = listOf("gid" to "$gid.json")

    /**
     * Declared after pathVariable, so that field is already set when this initializer calls
     * assembledPaths().
     */
    override val path: String = "/${assembledPaths()}"

    override val requestValues: Map<String, Any>? = null

    /**
     * Each read returns a new empty map.
     */
    override val headers: Map<String, Any>
        get() = mutableMapOf()
}
