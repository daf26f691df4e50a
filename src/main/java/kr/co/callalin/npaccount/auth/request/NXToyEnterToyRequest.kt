package kr.co.callalin.npaccount.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult

/**
 * EnterToy: the SDK's first call to the platform, for the service's settings and the device's
 * country (by its mcc and mnc), as the signed-in user if there is one.
 */
class NXToyEnterToyRequest(mnc: Int, mcc: Int) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.COMMON,
    NXToyCryptoType.NONE
) {

    init {
        val prefs = NXToyCommonPreferenceController.getInstance()
        addPathToHttpURL("/sdk/enterToy.nx")
        setMessageBody(
            hashMapOf(
                "mcc" to mcc,
                "mnc" to mnc,
                "termsApiVer" to prefs.termsApiVer,
                "policyApiVer" to prefs.policyApiVer
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(EnterToyResult::class.java)
    }
}
