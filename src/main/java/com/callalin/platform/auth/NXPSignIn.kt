package com.callalin.platform.auth

import android.app.Activity

/**
 * A provider plugin that signs in on its own screen and hands the provider's credentials to the
 * listener, which then signs in to the platform with them.
 */
interface NXPSignIn {
    fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener)
}
