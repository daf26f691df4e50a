package kr.co.callalin.mdev.android.util

import android.content.Context
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The device's advertising id, fetched from Google Play services and kept in the preferences,
 * where the requests read it.
 */
object NXAdsUtil {
    fun interface AdvertisingIdListener {
        fun onResult(advertisingId: String)
    }

    @JvmStatic
    fun getCachedAdvertisingId(): String = NXToyCommonPreferenceController.getInstance().advertisingId

    /**
     * Fetches the id off the main thread and keeps it; the listener then gets it on the main thread,
     * or the id kept before when the fetch failed.
     */
    @JvmStatic
    fun getAdvertisingIdAfterCaching(context: Context, listener: AdvertisingIdListener?) {
        val applicationContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val id = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).id
                if (!id.isNullOrEmpty()) NXToyCommonPreferenceController.getInstance().setAdvertisingId(id)
            } catch (e: Exception) {
                ToyLog.dd("getAdvertisingIdInfo failed: $e")
            }
            withContext(Dispatchers.Main) { listener?.onResult(getCachedAdvertisingId()) }
        }
    }
}
