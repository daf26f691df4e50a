package com.callalin.core.util

import android.content.Context
import com.callalin.core.android.NXPDevice
import com.callalin.core.android.NXPDeviceListener
import com.google.android.gms.appset.AppSet
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes

/**
 * The device's ids that Google Play services gives.
 */
object NXPDeviceUtil {
    /**
     * The App Set ID from Play services, kept in NXPDevice (where the requests read it) before the
     * listener gets it; a failure reaches the listener with Play services' status code.
     */
    @JvmStatic
    fun processGetAppSetId(context: Context, listener: NXPDeviceListener) {
        AppSet.getClient(context).appSetIdInfo
            .addOnSuccessListener {
                NXPDevice.setAppSetIdInfo(it.scope, it.id)
                listener.onSuccessGetAppSetId(it.scope, it.id)
            }
            .addOnFailureListener { listener.onFailureGetAppSetId((it as? ApiException)?.statusCode ?: CommonStatusCodes.ERROR, it.toString()) }
    }
}
