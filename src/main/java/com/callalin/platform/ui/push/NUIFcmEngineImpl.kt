/*
 * Forwards push notifications to the engine bridges NUIUnity and NUIUnreal and lets the owning
 * service post the notification itself when needed. notifyNotification first turns a string-valued
 * "extension" field into a nested JSON object and writes the result back to message.originalJson.
 * It then sends the message to both bridges. Which path reaches service.notifyNotification depends
 * on whether forwarding threw and on the isForce and isForeground flags. onLocalPush forwards a
 * local push to the engines only while the app runs in the foreground; otherwise the service
 * handles it.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.toJsonForEngine

import org.json.JSONException
import org.json.JSONObject

class NUIFcmEngineImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.LOCAL_PUSH, "Notification : Engine notifyNotification")
        val isForceForwardingOnly = message.isForce
        try {
            ToyLog.d(Push.LOCAL_PUSH, "Notify Engine sendMessage")
            val json = JSONObject(message.originalJson)
            // An "extension" value such as the string "{\"a\":1}" becomes the object {"a":1}. If
            // that string is not valid JSON, the JSONObject constructor throws, the Exception
            // branch catches it, and neither engine receives the message.
            if (json.has("extension")) {
                val extension = json.optString("extension", "{}")
                json.remove("extension")
                json.put(
                    "extension",
                    JSONObject(extension)
                )
            }
            // Stored back on the message, so the same message object carries the normalized JSON
            // once this line is reached.
            message.originalJson = json.toString()

            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", message.originalJson)

            NUIUnreal.forwardNotification(message.toJsonForEngine().toString())
        } catch (e : UnsatisfiedLinkError) {
            e.printStackTrace()
            if (!isForceForwardingOnly && "1" != message.isForeground) {
                service.notifyNotification(context, message, extra, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!isForceForwardingOnly && "1" != message.isForeground) {
                service.notifyNotification(context, message, extra, true)
            }
        }
        
        // These conditions never overlap with the fallback conditions in the catch blocks, so the
        // service is called at most once per message. A message that forwards cleanly and is
        // neither forced nor foreground never reaches the service.
        if ("1" == message.isForeground || isForceForwardingOnly) {
            service.notifyNotification(context, message, extra, true)
        }
    }

    @Throws(JSONException::class)
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        ToyLog.d(Push.LOCAL_PUSH, "Received local notification on Engine onLocalPush")
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.LOCAL_PUSH, "Received local notification on foreground at Engine.")

            val json = message.toJsonForEngine()
            // Only local pushes carry this flag, which lets receivers tell them apart from remote
            // notifications.
            json.put("isLocalPush", true)

            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", json.toString())

            NUIUnreal.forwardNotification(json.toString())
        } else {
            service.notifyNotification(context, message, bundle, false)
        }
    }
}
