/*
 * Builds V2 Bolt request paths by prefixing the subclass endpoint with "/toy/sdk/".
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

abstract class NXPBoltV2RequestBase(authRequestCredential: NXPAuthRequestCredential) : NXPBoltRequestBase(
    authRequestCredential
) {

    /* ==================== Network ==================== */
    override val path: String
        get() = "/toy/sdk/${getEndPoint()}"

    /**
     * The value is inserted without a leading slash; for example, returning "user" gives the path
     * "/toy/sdk/user".
     */
    abstract fun getEndPoint(): String
}
