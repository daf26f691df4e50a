package com.callalin.core_ktx.auth

import android.content.Context
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
object NXPSessionManager {
    /**
     * Stays null until something assigns a credential.
     */
    var authRequestCredential: NXPAuthCredentials? = null

    fun initialize(context: Context) {
    }
}
