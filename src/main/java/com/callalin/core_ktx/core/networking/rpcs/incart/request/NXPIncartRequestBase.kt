/*
 * Shared base for cart requests that supplies the API key and locale headers and the Incart server
 * URL, leaving method, path, body and extra headers to subclasses.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPIncartRequestBase : NXPRequest {
    /**
     * Both values are read when the request object is built, so a later key or locale change
     * reaches only requests created afterwards.
     */
    override val headers: Map<String, Any> = mutableMapOf<String, Any>().apply {
        this["x-inface-api-key"] = NXPCart.incartApiKey
        this["locale"] = NXToyCommonPreferenceController.getInstance().getLocale()
    }

    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Incart)
}
