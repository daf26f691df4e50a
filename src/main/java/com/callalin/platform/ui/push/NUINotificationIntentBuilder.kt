/*
 * Creates and fills the intents that notification actions use. The companion holds the extra keys
 * shared by the writers here and by readers such as NUINotificationActionProcessor and
 * NUINotificationBroadcastReceiver, so a key changed here must still match on both sides. The
 * factory methods return a new Intent on each call. The set...Extra methods write into an intent
 * that the caller supplies.
 */
package com.callalin.platform.ui.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationIntentBuilder {
    internal companion object {
        const val TOY_PUSH_NOTIFICATION_ID = "TOY_NOTIFICATION_ID"
        const val TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra"
        const val TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra"
        const val TOY_PUSH_ACTION_BUTTON_INFO = "BUTTON_INFO"
        const val TOY_PUSH_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE"
        const val TOY_PUSH_NOTIFICATION_GROUP = "TOY_NOTIFICATION_GROUP"

        const val TOY_NOTIFICATION_BUNDLE_EXTRA = "toy_notification_bundle_extra"
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing NUINotificationOpenActivity in the
     * task. Activities above it are cleared and the intent is delivered to it, instead of a new
     * copy being stacked.
     */
    fun getBaseIntent(context: Context): Intent {
        return Intent(context, NUINotificationOpenActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    fun getBroadcastIntent(context: Context): Intent {
        return Intent(context, NUINotificationBroadcastReceiver::class.java)
    }

    // 이 인텐트가 둘 다 new 각각을 통해서 들어왔다면, class 에러가 발생하는게 아니라, 정상 객체로 인식이 가능해진다.
    fun getLaunchingIntent(context: Context): Intent? {
        // Resolves the launcher activity of this app's own package, then rebuilds an explicit
        // intent from its class name with this context's class loader set for extras. Returns null
        // when there is no launcher activity or its class cannot be loaded.
        return try {
            val resolved = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val componentName = resolved?.component
            if (componentName != null) {
                val clazz: Class<*> = Class.forName(componentName.className)
                val intent = Intent(context, clazz)
                intent.setExtrasClassLoader(context.classLoader)
                return intent
            } else {
                null
            }
        } catch (e: ClassNotFoundException) {
            ToyLog.d(Push.PUSH, "Intent is null. catch ClassNotFoundException")
            null
        }
    }

    /**
     * Returns a bare ACTION_VIEW intent for the URL with no flags. Callers add
     * FLAG_ACTIVITY_NEW_TASK before starting it.
     */
    fun getOpenAppIntent(appUrl: String): Intent {
        val uri = Uri.parse(appUrl)
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
    }

    /**
     * Builds the same kind of intent as getOpenAppIntent. Which app handles it depends only on the
     * URL.
     */
    fun getOpenWebIntent(webUrl: String): Intent {
        val uri = Uri.parse(webUrl)
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
    }

    fun getVideoIntent(
        context: Context,
        videoUrl: String,
        videoUrlType: NUINotificationMessage.NUINotificationVideoUrlType
    ): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(videoUrl)
        when (videoUrlType) {
            NUINotificationMessage.NUINotificationVideoUrlType.Youtube -> {
                intent.data = uri
                if (uri.toString().contains("youtu.be") && NXPackageUtil.isAppEnabled(
                        context.packageManager,
                        "com.google.android.youtube"
                    )
                ) {
                    intent.setComponent(
                        ComponentName(
                            "com.google.android.youtube",
                            "com.google.android.youtube.UrlActivity"
                        )
                    )
                }
            }
            NUINotificationMessage.NUINotificationVideoUrlType.Normal -> {
                intent.setDataAndType(uri, "video/*")
            }
            else -> {

            }
        }
        return intent
    }

    fun setActionInformationBundleExtra(
        intent: Intent,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage,
        notificationId: Int
    ) {
        // The id and group sit at the top level, so they can be read without unparcelling
        // anything. The message and button go in a nested bundle under
        // TOY_NOTIFICATION_BUNDLE_EXTRA, which readers fetch after setting the extras class
        // loader.
        intent.putExtra(TOY_PUSH_NOTIFICATION_ID, notificationId)
        intent.putExtra(TOY_PUSH_NOTIFICATION_GROUP, message.group)
        val bundle = Bundle()
        bundle.putParcelable(TOY_PUSH_ACTION_BUTTON_INFO, buttonInfo)
        bundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }

    fun setClickInformationBundleExtra(
        intent: Intent,
        message: NUINotificationMessage,
        isRemotePush: Boolean
    ) {
        val bundle = Bundle()
        bundle.putString("google.message_id", message.messageId)
        bundle.putString("pushId", message.pushId)
        // Remote and local pushes use separate keys, so a reader can tell them apart. Both bundles
        // hold the message id and the push id.
        if (isRemotePush) {
            intent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle)
        } else {
            intent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, bundle)
        }
    }

    fun setNotificationMessageBundleExtra(intent: Intent, message: NUINotificationMessage) {
        val bundle = Bundle()
        // Writes to the same key as setActionInformationBundleExtra. Calling it on the same intent
        // afterwards replaces the bundle that holds the button info.
        bundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }
}
