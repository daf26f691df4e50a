/*
 * Delegates session state to the NXToySessionManager singleton. initialize passes the context
 * through, and the credential property reads from the singleton and writes by updating or
 * discarding.
 */
package com.callalin.core_ktx.auth

import android.content.Context
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
object NXPSessionManager {
    /**
     * The credential of NXToySessionManager; assigning null discards one set before.
     */
    var authRequestCredential: NXPAuthCredentials?
        get() = NXToySessionManager.getInstance().authRequestCredential
        set(value) = value?.let {
            // Only npsn, as its decimal string, and npToken are forwarded, so sessionToken is
            // dropped; a null npsn stays null.
            NXToySessionManager.getInstance().onUpdateCredential(NXPAuthRequestCredential(it.npsn?.toString(), it.npToken))
        } ?: NXToySessionManager.getInstance().onDiscardCredential()

    fun initialize(context: Context) {
        NXToySessionManager.getInstance().initialize(context)
    }
}
