/*
 * Matches incoming log entries against a list of pending test events and runs the first match.
 * setNXLogEvents fills the list from a login response, handleNXLog and handleClientCode look an
 * event up by key and JSON value, and runEvent removes it and dispatches by type. Bookmarks stay
 * in the list so they can match again and are reported with the handler's session id. Questions go
 * to the handler set through setActionHandler, which is DefaultActionHandler until then.
 */
package app.cloud

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.EventType
import model.KmmAppTestEvent
import model.NxLog

object EventRouter {
    private var actionHandler: ActionHandler = DefaultActionHandler
    private var pendingEvents: List<KmmAppTestEvent> = emptyList()

    /**
     * Returns the first pending event, in list order, that accepts the key and value; null when
     * none does or the list is empty.
     */
    private fun findEvent(key: String, value: String): KmmAppTestEvent? {
        for (event in pendingEvents) {
            if (event.isSatisfied(NxLog(key, value))) {
                return event
            }
        }
        return null
    }

    private fun reportBookmark(event: KmmAppTestEvent) {
        val sessionId = actionHandler.sessionId
        // Without a session id the bookmark is dropped with no network call.
        if (sessionId != null) {
            KmmRemoteAppTestNetwork.callBookmark(event.id, sessionId)
        }
    }

    private fun removeEvent(event: KmmAppTestEvent) {
        if (event.eventType == EventType.BOOKMARK) {
            return
        }
        // Drops every entry sharing the event's id, not only the first.
        val filtered = mutableListOf<KmmAppTestEvent>()
        for (item in pendingEvents) {
            if (item.id != event.id) {
                filtered.add(item)
            }
        }
        pendingEvents = filtered
    }

    fun handleClientCode(eventName: String) {
        handleNXLog("mtk_client_code_$eventName", "{}")
    }

    fun handleNXLog(nxLog: String) {
        try {
            val jsonObject = Json.parseToJsonElement(nxLog).jsonObject
            val typeElement = jsonObject["type"] ?: return
            val type = typeElement.jsonPrimitive.content
            // For {"type":"a","a":{"x":1}} the key is "a" and the value {"x":1}; a missing entry
            // gives "{}", while a non-object entry throws and the whole log is ignored.
            val value = jsonObject[type]?.jsonObject?.toString() ?: "{}"
            handleNXLog(type, value)
        } catch (e: Throwable) {
            // malformed logs are ignored
        }
    }

    fun handleNXLog(key: String, jsonString: String) {
        val event = findEvent(key, jsonString) ?: return
        runEvent(event)
    }

    internal fun setNXLogEvents(resJson: String?) {
        // A null, unparseable or eventless response leaves the list empty, replacing whatever was
        // pending.
        pendingEvents = if (resJson != null) {
            try {
                val response = KmmNetworkManager.json.decodeFromString<LoginResponse>(resJson)
                response.result.nxlogEvents ?: emptyList()
            } catch (t: Throwable) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    fun runEvent(event: KmmAppTestEvent) {
        removeEvent(event)
        when (event.eventType) {
            EventType.BOOKMARK -> reportBookmark(event)
            EventType.QUESTION -> actionHandler.onSurvey(event)
            else -> {
            }
        }
    }

    fun setActionHandler(actionHandler: ActionHandler) {
        this.actionHandler = actionHandler
    }
}
