/*
 * Builds the enterToy request from mcc, mnc and the terms and policy API versions read from
 * preferences when the object is built. Both the path and the values can be replaced afterwards
 * through setPath and setRequestValues, because the overriding getters read the private fields on
 * every access.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPInitializeRequest(
    val mnc: Int,
    val mcc: Int
): NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    private var endPoint:String = "/sdk/enterToy.nx"
    override val path: String get() = endPoint
    private var values: Map<String, Any>? = mapOf(
        "mcc" to mcc,
        "mnc" to mnc,
        "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer,
        "policyApiVer" to NXToyCommonPreferenceController.getInstance().policyApiVer
    )

    fun setPath(path:String){ this.endPoint = path }
    /**
     * Passing null leaves the request with no values at all.
     */
    fun setRequestValues(requestValues: Map<String, Any>?){ this.values = requestValues }
    override val requestValues: Map<String, Any>? get() = values
}
