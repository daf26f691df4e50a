package kr.co.callalin.npaccount.ping

import android.app.Activity
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Service
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.localization.NXPLocale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import kotlin.random.Random

/**
 * Measures the network from the user's side: for the given share of users (sample rate, in
 * percent), the round trip of a ping to the Bolt server, logged to the SDK's server log with the
 * user's key and country.
 */
object NXPToyPing {

    @JvmStatic
    fun reportNetworkCondition(activity: Activity, sampleRate: Float, country: NXPLocale.COUNTRY, userKey: String) {
        if (Random.nextFloat() * 100f >= sampleRate) return
        val url = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Bolt) + "/ping"

        CoroutineScope(Dispatchers.IO).launch {
            val start = System.nanoTime()
            val status = runCatching {
                NXPOkHttp.client.newCall(Request.Builder().url(url).build()).execute().use { it.code }
            }.getOrDefault(0)
            val millis = (System.nanoTime() - start) / 1_000_000
            ToyLog.i(
                Service.INITIALIZE,
                "network condition",
                mapOf("userKey" to userKey, "country" to country.name, "status" to status, "pingMillis" to millis)
            )
        }
    }
}
