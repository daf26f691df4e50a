/*
 * Builds the GET request that fetches base-plate recipes for one group. The credential comes from
 * the current session at construction, the group goes out as the group-code value, and the locale,
 * country, store type and app id headers are read once in init.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

/** @hide **/
class NXPPlateRequest(val group: Int) : NXPSdkApiRequestBase() {
    override val httpMethod = NXPHttpMethod.GET
    override val path = "/contents/base-plate/recipes"
    /**
     * Captured when the request is created, so a later session change is only seen if this var is
     * reassigned.
     */
    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
    override val requestValues: Map<String, Any> = mapOf("group-code" to this.group)
    override val pathVariable: List<Pair<String, Any>>
        get() = emptyList<Pair<String, Any>>()
    override val additionalHeaders: Map<String, Any>

    init {
        val toyCommonPrefCtrl: NXToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()
        val value = NXPApplicationConfigManager.getInstance()
        // Each header value is read at construction, so this request keeps those values even if
        // the preferences change later.
        this.additionalHeaders = buildMap<String, Any> {
            put("locale", toyCommonPrefCtrl.getLocale())
            put("accept-country", toyCommonPrefCtrl.getCountry())
            put("app-market", value.getStoreType())
            put("app-package", toyCommonPrefCtrl.getAppId())
        }
    }


}
