/*
 * Builds an authorized GET request for the consent popup contents of one game and placement. It
 * sends guid and locale as headers and an optional country as a request value.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetConsentPopupRequest(gid:String, placementCode: String, guid: String, country:String?, locale:String) : NXPUserConsentRequestBase() {
    override val path: String
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val additionalHeaders = mutableMapOf<String, Any>().also {
        it["guid"] = guid
        it["locale"] = locale
    }.addAuthorization()
    override val pathVariable: List<Pair<String, String>> = listOf(Pair("game", gid), Pair("placement", placementCode))

    override val requestValues: MutableMap<String, Any> = mutableMapOf<String, Any>().also {
        // Country is added only when it is neither null nor empty, so a blank country sends no
        // country value at all.
        if(!country.isNullOrEmpty())
            it["country"] = country
    }

    /**
     * This init block runs after the property initializers above, so pathVariable is already set
     * when assembledPaths is called.
     */
    init {
        path = "/contents/consent-popup/" + assembledPaths()
    }
}
