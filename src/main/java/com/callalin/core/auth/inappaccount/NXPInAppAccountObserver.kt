package com.callalin.core.auth.inappaccount

import com.callalin.core.session.NXToySession

/**
 * Told the cached account list each time NXPInAppAccount changes it.
 */
fun interface NXPInAppAccountObserver {
    fun onChange(cachedAccountList: List<NXToySession>)
}
