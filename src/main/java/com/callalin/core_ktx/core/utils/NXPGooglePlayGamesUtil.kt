package com.callalin.core_ktx.core.utils

import android.content.Context

object NXPGooglePlayGamesUtil {
    private const val HPE_FEATURE = "com.google.android.play.feature.HPE_EXPERIENCE"

    /**
     * Whether the app runs on Google Play Games for PC, which offers no camera, telephony or
     * other permissions of a phone.
     */
    @JvmStatic
    fun isHpePlatform(context: Context): Boolean = context.packageManager.hasSystemFeature(HPE_FEATURE)
}
