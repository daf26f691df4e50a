/*
 * Builds a GET request to the Boara server's badge endpoint that asks for new-record counts for
 * the given sender IDs. The constructor arguments become the query value and the API-key header.
 * The Authorization header carries the current session token.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

internal class NXPNewRecordNumRequest(senderIds: String, apiKey: String) : NXPInfaceRequestBase() {

    /**
     * A getter, so the server URL is looked up again on every read rather than once at
     * construction.
     */
    override val baseUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BoaraServer)

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val path: String = "/box-api/v1/badge"

    override val pathVariable: List<Pair<String, Any>>? = null

    override val requestValues: Map<String, Any>? = mapOf("senderIds" to senderIds)

    override val headers: Map<String, Any> = LinkedHashMap()

    @Suppress("UNNECESSARY_SAFE_CALL")
    override val additionalHeaders: Map<String, Any?> = mapOf(
        "x-inface-api-key" to apiKey,
        "Authorization" to "Toy ${NXToySessionManager.getInstance().validSession?.nptoken.orEmpty()}"
    )
}
