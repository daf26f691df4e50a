/*
 * Contract for push handling: token registration, a cache check that takes the same arguments, and
 * handlers for received messages and notification clicks.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

interface NUIPushService {
    /**
     * Returns nothing, so any outcome arrives only through the nullable callback; currentNpToken
     * may be null.
     */
    fun registerPush(context: Context, pushToken: String, currentNpToken: String?, callback: ((NUIError) -> Unit)?)

    fun handlePushReceiveEvent(context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo)

    fun handlePushClickEvent(context: Context, bundle: Bundle)

    fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean
}
