/*
 * Shared base for the stamp requests: when constructed, it reads the preference and device
 * singletons to build a fixed header map and resolves the Store server URL. Subclasses supply the
 * method, path and values; because the class is sealed, all subclasses must be in this package and
 * module.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

sealed class NXPStampRequestBase(val ticket: String): NXPRequest {
    /**
     * It is final, so subclasses cannot replace it; each subclass shown sets additionalHeaders to
     * null instead.
     */
    final override val headers: Map<String, Any?>
    final override val baseUrl: String
    init {
        // Headers are read once here, so preference changes made after construction do not reach
        // this request.
        val preference = NXToyCommonPreferenceController.getInstance()
        headers = mutableMapOf(
            "x-toy-ticket" to ticket,
            "timezone" to NXPDateUtil.getCurrentTimeZoneOffset(),
            "sdkUUID" to preference.uuid,
            "sdkUUID2" to preference.uuid2,
            "sdkVer" to "1.6.15",
            "os" to preference.os,
            "appVersionNumber" to preference.appVersionCode,
            "adid" to preference.advertisingId,
            "idfv" to NXPDevice.getInstance().appSetId
        )
        baseUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store)
    }
}
