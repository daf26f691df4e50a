package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent

/**
 * Hands token events on to the listeners registered with it.
 */
interface NXPToyTokenEventPublisher {
    val _toyTokenEventListeners: MutableList<NXPToyTokenUpdateEvent>

    fun addToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent)

    fun removeToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent)
}
