package com.callalin.core.android

/**
 * The App Set ID's result (NXPDeviceUtil.processGetAppSetId).
 */
interface NXPDeviceListener {
    fun onSuccessGetAppSetId(scope: Int, idValue: String)

    fun onFailureGetAppSetId(errorCode: Int, errorMessage: String)
}
