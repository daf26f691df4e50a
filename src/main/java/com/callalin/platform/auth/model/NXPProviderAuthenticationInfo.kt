package com.callalin.platform.auth.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a provider hands over after its own sign-in: the login type, the provider's user id, its
 * secret (password or access token) and email, and the tokens some providers add.
 */
@Parcelize
open class NXPProviderAuthenticationInfo @JvmOverloads constructor(
    val loginType: Int,
    val id: String?,
    val passwordChars: CharArray?,
    val email: String? = null,
    val fbBizToken: String? = null,
    val refreshToken: String? = null,
    val ticket: String? = null
) : Parcelable
