/*
 * Carries out and logs a notification button's action directly from a Context rather than through
 * a PendingIntent. handleAction dispatches on the action kind to a handler. Each handler either
 * starts an activity built by NUINotificationIntentBuilder or passes the button and message maps
 * to NXPPush.sendUpstream. sendActionClickLog builds a flat key/value map from the message and
 * button and sends it, with the message map, through NXPPush.sendPushLog. The two public methods
 * do not depend on each other and may be called in either order.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent

import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationActionExecutor(val context: Context) {
    /**
     * Starts this app's own launcher activity with the message and a remote-push click bundle
     * attached. It does nothing when no launcher activity can be resolved or loaded.
     */
    private fun handleAppLaunchAction(message: NUINotificationMessage) {
        val launchIntent =
            NUINotificationIntentBuilder().getLaunchingIntent(context)
        launchIntent?.let {
            // Starting an activity from a non-activity Context requires FLAG_ACTIVITY_NEW_TASK.
            // Every handler here sets the flag before calling startActivity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            NUINotificationIntentBuilder().setNotificationMessageBundleExtra(it, message)
            NUINotificationIntentBuilder().setClickInformationBundleExtra(it, message, true)
            context.startActivity(it)
        }
    }

    private fun handleAppLinkAction(actionInfo: NUINotificationActionInfo) {
        val openIntent = NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url)
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(openIntent)
    }

    private fun handleDeepLinkAction(actionInfo: NUINotificationActionInfo) {
        val openIntent = NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url)
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(openIntent)
    }

    /**
     * This changes nothing on screen. The button URL is the first argument to
     * NXPPush.sendUpstream, followed by the button and the message as maps.
     */
    private fun handleUpstreamAction(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        NXPPush.sendUpstream(
            buttonInfo.actionInfo.url,
            buttonInfo.asMap(),
            message.asMap()
        )
    }

    private fun handleWebLinkAction(actionInfo: NUINotificationActionInfo) {
        val openIntent =
            NUINotificationIntentBuilder().getOpenWebIntent(actionInfo.url)
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(openIntent)
    }

    fun handleAction(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        // Any action value not listed falls into the empty else branch and is ignored.
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.AppLaunch -> {
                handleAppLaunchAction(message)
            }
            NUINotificationActionInfo.Action.WebLink -> {
                handleWebLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.DeepLink -> {
                handleDeepLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.AppLink -> {
                handleAppLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.Upstream -> {
                handleUpstreamAction(message, buttonInfo)
            }
            else -> {}
        }
    }

    fun sendActionClickLog(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        val map = buildMap<String, Any> {
            put("pushlogtype", "1")
            // Each optional message field is added only when it is non-null and non-empty. A blank
            // subject, for example, is left out instead of being logged as an empty string.
            message.svcId?.let { if (it.isNotEmpty()) put("toyserviceid", message.svcId!!) }
            message.pushId?.let { if (it.isNotEmpty()) put("pushid", message.pushId!!) }
            message.metaString?.let { if (it.isNotEmpty()) put("meta", message.metaString!!) }
            message.body?.let { if (it.isNotEmpty()) put("body", message.body!!) }
            message.subject?.let { if (it.isNotEmpty()) put("subject", message.subject!!) }
            message.bigContentText?.let { if (it.isNotEmpty()) put("bigcontenttext", message.bigContentText!!) }
            message.bigContentTitle?.let { if (it.isNotEmpty()) put("bigcontenttitle", message.bigContentTitle!!) }
            message.url?.let { if (it.isNotEmpty()) put("contenturl", message.url!!) }
            message.sound?.let { if (it.isNotEmpty()) put("push_sound", message.sound!!) }
            message.iconUrl?.let { if (it.isNotEmpty()) put("iconurl", message.iconUrl!!) }
            message.console?.let { if (it.isNotEmpty()) put("console", message.console!!) }
            message.bigPictureImageInfo?.imgUrl?.let { if (it.isNotEmpty()) put("thumbnail", message.bigPictureImageInfo!!.imgUrl!!) }
            // abgroup is logged as an Int and only when isDigitsOnly accepts the string. Any other
            // value leaves the key out entirely.
            message.abGroup?.let { abgroup ->
                if (abgroup.isDigitsOnly()) {
                    put("abgroup", abgroup.toInt())
                }
            }
            // If styleInfo or its styleType is null, the chain yields null and toString() turns it
            // into the text "null". The key is therefore always present.
            put("contenttype", message.styleInfo?.styleType?.type.toString())
            put("pushactiontype", buttonInfo.actionInfo.action.value.toString())
            put("actionname", buttonInfo.name)
            put("localpushflag", "0")
            put("pushsourcetype", "toy")
        }
        // Copies the read-only map into a mutable one so the per-action keys below can be added.
        val mutableMap = mutableMapOf<String, Any>().apply { putAll(map) }

        // DeepLink adds both actiontype and actionurl. WebLink, AppLink and Upstream add only
        // actionurl. AppLaunch adds neither. Any other action sends no log at all.
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.DeepLink -> {
                mutableMap["actiontype"] = buttonInfo.actionInfo.actionType.type
                mutableMap["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(mutableMap, message = message.asMap())
            }
            NUINotificationActionInfo.Action.WebLink,
            NUINotificationActionInfo.Action.AppLink,
            NUINotificationActionInfo.Action.Upstream -> {
                mutableMap["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(mutableMap, message = message.asMap())
            }
            NUINotificationActionInfo.Action.AppLaunch -> {
                NXPPush.sendPushLog(mutableMap, message = message.asMap())
            }
            else -> {}
        }

    }
}
