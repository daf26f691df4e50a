/*
 * Builds an authorized POST request that records whether the user agreed to the consent popup for
 * one game and placement.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPSendUserConsentRequest(gid:String, guid: String, placementCode: String, isAgreed:Boolean) : NXPUserConsentRequestBase() {
    override val path: String
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val additionalHeaders = mapOf<String, Any>("guid" to guid).addAuthorization()
    override val pathVariable = listOf(Pair("game", gid), Pair("placement", placementCode))
    /**
     * The body carries a single boolean, is_agreed.
     */
    override var requestValues:Map<String, Any> =
        mapOf<String, Any>("is_agreed" to isAgreed)


    init {
        // The path matches the one the get request reads from, so a saved choice is read back from
        // the same resource.
        path = "/user-meta/consent-popup/" + assembledPaths() + "/agreement"
    }
}
