/*
 * Implements FcmInterface without any engine forwarding. Remote notifications passed to
 * notifyNotification are ignored. A local push received while the app is in the background is
 * handed to the service, with false as the last argument.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUIFcmNativeImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {}

    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        val isRunningForeground = NXApplicationUtil.isRunningForeground(context)
        // In the foreground a local push is only logged, and no notification is shown.
        if (isRunningForeground) {
            ToyLog.d(Push.LOCAL_PUSH, "Received local notification on foreground.")
        } else {
            service.notifyNotification(context, message, bundle, false)
        }
    }
}
