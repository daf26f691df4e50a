package kr.co.callalin.toy.android.ui.auth.otp

import android.app.Activity
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

/**
 * A second factor checked after a provider's sign-in: the listener gets the provider info to sign
 * in to the platform with (carrying what the check gave), or the error.
 */
interface OtpProvider {
    fun authenticateWithOtp(
        activity: Activity?,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo?,
        listener: NXPProviderAuthenticationListener,
    )
}
