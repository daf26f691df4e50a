package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * mnc and mcc have no defaults and must be supplied.
 */
class NXPInitializeRequest(
    val mnc: Int,
    val mcc: Int
): NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    private var path:String = "/sdk/enterToy.nx"
    override fun getPath(): String = path
    /**
     * The terms and policy API versions are read from preferences at construction, not at send
     * time.
     */
    private var requestValues: Map<String, Any>? = mapOf(
        "mcc" to mcc,
        "mnc" to mnc,
        "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer,
        "policyApiVer" to NXToyCommonPreferenceController.getInstance().policyApiVer
    )

    /**
     * Replaces the endpoint for this instance only.
     */
    fun setPath(path:String){ this.path = path }
    /**
     * Replaces the whole map, and null is accepted, so callers must re-add mcc, mnc and both API
     * versions if still needed.
     */
    fun setRequestValues(requestValues: Map<String, Any>?){ this.requestValues = requestValues }
    override fun getRequestValues(): Map<String, Any>? = requestValues
}
