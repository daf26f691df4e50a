package com.callalin.platform.auth.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A provider's sign-in the platform has answered but not finished: the info to sign in with, the
 * platform's code (success or an error the login UI resolves) and, for a user whose withdrawal
 * is under way, the time left before it ends.
 */
@Parcelize
class NXPPendingAuthenticationInfo(
    val providerAuthenticationInfo: NXPProviderAuthenticationInfo,
    val withdrawExpiresIn: Long,
    val errorCode: Int
) : Parcelable
