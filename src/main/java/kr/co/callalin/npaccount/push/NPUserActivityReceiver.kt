/*
 * Forwards each received broadcast to a new NUIUserActivityDetection, made fresh for every call,
 * so this receiver keeps no state between broadcasts.
 */
package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.NUIUserActivityDetection

@ExcludeFromDocs
class NPUserActivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = NUIUserActivityDetection().onReceive(context, intent)

    companion object {
        const val defaultCode = 0
    }
}
