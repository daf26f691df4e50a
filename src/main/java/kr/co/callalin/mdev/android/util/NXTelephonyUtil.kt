package kr.co.callalin.mdev.android.util

import android.content.Context
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil

/**
 * The older name of core_ktx NXPTelephonyUtil, static for Java callers.
 */
object NXTelephonyUtil {
    @JvmStatic fun getMcc(context: Context) = NXPTelephonyUtil.getMcc(context)
    @JvmStatic fun getMnc(context: Context) = NXPTelephonyUtil.getMnc(context)
    @JvmStatic fun getPhoneNumber(context: Context) = NXPTelephonyUtil.getPhoneNumber(context)
}
