package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Where a push goes once received: the engine bridges or the app's own notifications.
 */
interface FcmInterface {
    fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle)

    fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage)
}
