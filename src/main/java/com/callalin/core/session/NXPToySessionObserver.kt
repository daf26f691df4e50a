package com.callalin.core.session

/**
 * Told by NXToySessionManager when the signed-in user changes (onChange; null when signed out)
 * and whenever a user's session is stored or updated (onUpdate).
 */
interface NXPToySessionObserver {
    fun onChange(session: NXToySession?)

    fun onUpdate(session: NXToySession)
}
