package com.callalin.core.requestpostman.interfaces

/**
 * A user's token was renewed (onUpdateToken) or found invalid (onDeleteToken). A null guid means
 * the signed-in user.
 */
interface NXPToyTokenUpdateEvent {
    fun onUpdateToken(guid: String?, npToken: String)

    fun onDeleteToken(guid: String?, npToken: String)
}
