package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.localpush.NUINotification
import com.callalin.platform.ui.localpush.NUINotificationRestore

/**
 * The local pushes' receiver: an alarm of NUILocalPushService (its action the notification id)
 * shows its push; after a reboot the saved pushes are scheduled again.
 */
@ExcludeFromDocs
class NPNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) =
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) NUINotificationRestore().onReceive(context, intent)
        else NUINotification().onReceive(context, intent)
}
