/*
 * Describes the getCountry call, which sends the carrier codes mnc and mcc as request values and
 * hands the session manager's auth credential to the base request.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPGetCountryRequest(
    val mnc: Int = NXToyCommonPreferenceController.
    getInstance().getMNC().toInt(),
    val mcc: Int = NXToyCommonPreferenceController.
    getInstance().getMCC().toInt()): NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val path : String = "/sdk/getCountry.nx"
    /**
     * Built once at construction, so it keeps whichever mnc and mcc were passed in or read from
     * preferences then.
     */
    override val requestValues: Map<String, Any> = mapOf(
        "mnc" to mnc,
        "mcc" to mcc
    )
}
