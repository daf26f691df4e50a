package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult

/**
 * Hands the result token of a passed second factor (the arena 2FA page's mfaVerifyResultToken)
 * of a user (globalUserNo) on this device to the platform, which gives the security token the
 * sign-in carries (NXPValidateNexonOtpSecurityInfoResult).
 */
class NXPValidateSecurityInfoWithNexonOtpRequest(globalUserNo: String, deviceIdentifier: String, mfaVerifyResultToken: String) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {
    init {
        addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOtp.nx")
        setMessageBody(mapOf("globalUserNo" to globalUserNo, "deviceIdentifier" to deviceIdentifier, "mfaVerifyResultToken" to mfaVerifyResultToken))
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPValidateNexonOtpSecurityInfoResult::class.java)
    }
}
