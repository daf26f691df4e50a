package kr.co.callalin.npaccount.policy.impl

import android.content.Context
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.mdev.android.util.NXTelephonyUtil
import kr.co.callalin.toy.listener.NPListener

/**
 * Sends a policy call of the signed-in user to the Bolt server (private crypto, as the other
 * policy requests); the listener gets the reply read into resultClass, on the main thread.
 */
internal fun postPolicyRequest(path: String, body: Map<String, Any?>, resultClass: Class<out NXToyResult>, listener: NPListener?) {
    val request = NXToyBoltRequest(
        NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.PRIVATE, NXToyCryptoType.PRIVATE
    ).apply {
        addPathToHttpURL(path)
        setMessageBody(body)
        setMethod(NXToyRequestMethod.POST)
        setResultClass(resultClass)
    }
    NXToyRequestPostman.getInstance().postRequest(request) { listener?.onResult(it) }
}

/**
 * The network's mcc and mnc as numbers; both 0 unless both parse.
 */
internal fun networkCodes(context: Context): Pair<Int, Int> {
    val mcc = NXTelephonyUtil.getMcc(context)?.toIntOrNull()
    val mnc = NXTelephonyUtil.getMnc(context)?.toIntOrNull()
    return if (mcc == null || mnc == null) 0 to 0 else mcc to mnc
}
