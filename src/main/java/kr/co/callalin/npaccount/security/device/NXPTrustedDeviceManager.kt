package kr.co.callalin.npaccount.security.device

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiErrorCode
import com.callalin.core_ktx.security.NXPTrustedDeviceKt
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceError
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatus
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatusType

/**
 * Whether the signed-in user's device is a trusted one (NXPTrustedDeviceKt.validateTrustedDevice,
 * the sdk-api's registered status), read into a TrustedDeviceStatus of the token it was asked
 * with, or the TrustedDeviceError that stops it.
 */
internal object NXPTrustedDeviceManager {

    fun validate(callback: (TrustedDeviceStatus?, TrustedDeviceError?) -> Unit) {
        val session = NXToySessionManager.getInstance().validSession
            ?: return callback(null, TrustedDeviceError.NEED_TO_LOGIN)
        val npToken = session.nptoken
        NXPTrustedDeviceKt.validateTrustedDevice { response, error ->
            val type = response?.result?.let { TrustedDeviceStatusType.from(it.status) }
            when {
                type != null -> callback(TrustedDeviceStatus(type, npToken), null)
                error?.errorCode == NXPSdkApiErrorCode.TrustedDeviceNotAvailableForGuest.code -> callback(null, TrustedDeviceError.GUEST_UNSUPPORTED)
                else -> callback(null, TrustedDeviceError.INTERNAL_ERROR)
            }
        }
    }
}
