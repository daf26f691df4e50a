/*
 * Builds an authorized GET request that reads a user's stored consent agreement for one game and
 * placement, identified by the guid header.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetUserConsentRequest(gid:String, guid: String, placementCode: String) : NXPUserConsentRequestBase() {
    override val path: String
    override val httpMethod: NXPHttpMethod= NXPHttpMethod.GET
    override val additionalHeaders = mapOf<String, Any>("guid" to guid).addAuthorization()
    override val pathVariable = listOf(Pair("game", gid), Pair("placement", placementCode))

    init {
        // The path matches the one the send request posts to; only the HTTP method differs.
        path = "/user-meta/consent-popup/" + assembledPaths() + "/agreement"

    }
}
