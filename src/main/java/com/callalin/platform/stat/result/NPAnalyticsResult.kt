package com.callalin.platform.stat.result

/**
 * The outcome of an analytics call: success, or the NXToyErrorCode that stopped it.
 */
class NPAnalyticsResult(val isSuccess: Boolean, val errorCode: Int, val errorText: String) {
    override fun toString() = "NPAnalyticsResult(isSuccess=$isSuccess, errorCode=$errorCode, errorText=$errorText)"
}
