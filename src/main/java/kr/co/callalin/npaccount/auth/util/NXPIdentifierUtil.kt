package kr.co.callalin.npaccount.auth.util

import android.content.Context
import com.callalin.core.preference.NXToyCommonPreferenceController
import java.util.UUID

/**
 * Identifiers of the OTP and 2FA checks: a new one for each authentication, and the device's.
 */
object NXPIdentifierUtil {
    @JvmStatic
    fun generateOtpAuthIdentifier(): String = UUID.randomUUID().toString()

    /**
     * The device's id, the same for every check on this install.
     */
    @JvmStatic
    fun getOtpDeviceIdentifier(context: Context): String = NXToyCommonPreferenceController.getInstance().uuid
}
