package kr.co.callalin.mdev.android.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's state as the sign-in screens need it.
 */
object NXDeviceUtil {
    /** Whether the device's active network is connected. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isAvailableNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
