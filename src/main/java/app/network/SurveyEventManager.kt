/*
 * Matches incoming log entries against a loaded list of events and dispatches the first match.
 * setNXLogEvents fills the list from a login response. handleNXLog takes either a raw log or a key
 * and body, wraps them in a LogModel, and runEvent acts on the match. Non-bookmark events are
 * removed once run, so they fire at most once. Bookmarks stay and call the network with the
 * handler's session id.
 */
package app.network

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.AppTestEvent
import model.AppTestEventType
import model.LogModel
import app.cloud.ActionHandler

object SurveyEventManager {
    private var nxlogEvents = listOf<AppTestEvent>()

    private var actionHandler: ActionHandler = NoOpActionHandler

    fun handleNXLog(nxLog: String) {
        try {
            // The log must have the shape {"type":k, k:{...}}. For example,
            // {"type":"tap","tap":{"x":1}} becomes ("tap", "{\"x\":1}"). A missing body becomes
            // "{}", while a non-object body or non-string type throws and the log is dropped.
            Json.parseToJsonElement(nxLog).jsonObject.let { json ->
                json["type"]?.jsonPrimitive?.let { type ->
                    json[type.content]?.jsonObject.let { eventBody ->
                        handleNXLog(type.content, eventBody?.toString() ?: "{}")
                    }
                }
            }
        }
        catch (th: Throwable) {
            // malformed logs are ignored
        }
    }


    fun handleNXLog(key: String, jsonString: String) {
        findMatchingEvent(key, jsonString)?.let { appTestEvent ->
            runEvent(appTestEvent)
        }

    }

    private fun findMatchingEvent(key: String, jsonString: String): AppTestEvent? {
        val log = LogModel(key, jsonString)

        // Events are checked in list order and only the first satisfied one runs, even if later
        // events would also match.
        return nxlogEvents.firstOrNull { it.isSatisfied(log) }
    }

    private fun bookmarkEvent(event: AppTestEvent) {
        // Without a session id, as with the default handler, no bookmark call is made.
        actionHandler.sessionId?.let { sessionId ->
            AppTestNetwork.callBookmark(event.id, sessionId)
        }
    }

    private fun removeEvent(event: AppTestEvent) {
        if (event.eventType == AppTestEventType.BOOKMARK) {
            return
        }
        // Filtering by id drops every event sharing that id, not just this instance.
        nxlogEvents = nxlogEvents.filter { it.id != event.id }
    }

    fun handleClientCode(eventName: String) {
        // For example, eventName "purchase" is matched as key mtk_client_code_purchase with an
        // empty JSON body.
        handleNXLog("mtk_client_code_$eventName", "{}")
    }

    fun runEvent(event: AppTestEvent) {
        // Removal happens before dispatch, so a handler that feeds another log back in cannot
        // rerun this non-bookmark event.
        removeEvent(event)

        when (event.eventType) {
            AppTestEventType.BOOKMARK ->{
                bookmarkEvent(event)
            }
            AppTestEventType.QUESTION -> {
                actionHandler.onSurvey(event)
            }
            else -> {
                // other event types need no action
            }
        }

    }

    fun setActionHandler(actionHandler: ActionHandler) {
        this.actionHandler = actionHandler
    }

    internal fun setNXLogEvents(json: String?) {
        // Null input or any decode failure leaves an empty list, replacing whatever events were
        // loaded before.
        nxlogEvents = json?.let {  try {
            CloudCalls.json.decodeFromString<LoginResponse>(it).result.nxlogEvents
        } catch (th: Throwable) {
            null
        } } ?: listOf()
    }

}
