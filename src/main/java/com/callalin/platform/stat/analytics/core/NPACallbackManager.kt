package com.callalin.platform.stat.analytics.core

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.stat.result.NPAnalyticsResult

/**
 * Tells a call's callback its outcome.
 */
object NPACallbackManager {
    fun interface Callback {
        fun onResult(result: NPAnalyticsResult?)
    }

    @JvmStatic
    fun getInstance() = this

    fun createAnalyticsResult(isSuccess: Boolean, errorCode: NXToyErrorCode) =
        NPAnalyticsResult(isSuccess, errorCode.code, errorCode.name)

    fun callbackHandler(callback: Callback?, errorCode: NXToyErrorCode) {
        callback?.onResult(createAnalyticsResult(errorCode == NXToyErrorCode.SUCCESS, errorCode))
    }
}
