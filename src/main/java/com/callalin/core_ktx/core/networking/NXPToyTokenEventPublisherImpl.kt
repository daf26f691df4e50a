/*
 * Keeps one process-wide list of token listeners and passes each token update or deletion on to
 * every one of them, in the order they registered. The list is a CopyOnWriteArrayList, so each
 * loop runs over a snapshot. A listener may therefore add or remove listeners during a callback
 * without a ConcurrentModificationException.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import java.util.concurrent.CopyOnWriteArrayList

object NXPToyTokenEventPublisherImpl : NXPToyTokenEventPublisher, NXPToyTokenUpdateEvent {

    override val _toyTokenEventListeners: MutableList<NXPToyTokenUpdateEvent> = CopyOnWriteArrayList<NXPToyTokenUpdateEvent>()

    override fun addToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent) {
        // Registering a listener equal to one already present does nothing, so each listener is
        // told once per event.
        if (_toyTokenEventListeners.contains(listener)) {
            return
        }
        _toyTokenEventListeners.add(listener)
    }

    override fun onDeleteToken(guid: String?, npToken: String) {
        _toyTokenEventListeners.forEach {
            ToyLog.dd("onDeleteToken guid = $guid")
            it.onDeleteToken(guid, npToken)
        }
    }

    override fun onUpdateToken(guid: String?, npToken: String) {
        _toyTokenEventListeners.forEach {
            ToyLog.dd("onUpdateToken guid = $guid")
            it.onUpdateToken(guid, npToken)
        }
    }

    override fun removeToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent) {
        // Removing a listener that is not registered has no effect.
        _toyTokenEventListeners.remove(listener)
    }
}
