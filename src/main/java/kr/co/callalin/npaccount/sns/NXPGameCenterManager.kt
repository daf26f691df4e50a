package kr.co.callalin.npaccount.sns

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.NXPProviderManager
import kr.co.callalin.toy.listener.NPListener

/**
 * The game-center account of the device (the GameCenter provider of NXPProviderManager).
 */
class NXPGameCenterManager private constructor() {

    /**
     * Connects the device's game-center account without a screen; the listener gets the provider's
     * answer, or UNSUPPORTED when the app has no game-center provider.
     */
    fun connect(activity: Activity, listener: NPListener) {
        val provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeGameCenter.value)
        if (provider == null) {
            val message = "game center is not supported"
            listener.onResult(NXToyResult(NXToyErrorCode.UNSUPPORTED.code, message, message))
            return
        }
        provider.isConnect(activity) { code, message, _ -> listener.onResult(NXToyResult(code, message, message)) }
    }

    companion object {
        private val shared by lazy { NXPGameCenterManager() }

        @JvmStatic
        fun getInstance(): NXPGameCenterManager = shared
    }
}
