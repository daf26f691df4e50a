/*
 * Runs app-wide setup once the lifecycle manager hands over the Application: it caches the
 * advertising ID, builds and stores a user-agent string, then requests the app set ID and only
 * logs the result. The registration sits in the object's init block, so it happens only when the
 * object is first accessed.
 */
package com.callalin.platform.ui

import android.app.Application
import android.content.Context
import android.os.Build
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.android.NXPDeviceListener
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXPDeviceUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import kr.co.callalin.mdev.android.util.NXAdsUtil

object GameScaleSDKInitializer  {

    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks{ application ->
            initialize(application)
        }
    }
    private fun initApplicationUserAgent(applicationContext: Context) {
        val displayMetrics = applicationContext.resources.displayMetrics
        val pixelX = displayMetrics.widthPixels
        val pixelY = displayMetrics.heightPixels
        val density = displayMetrics.density
        val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
        val versionName = packageInfo.versionName ?: "Unknown"
        // The model is kept only if it passes the ASCII check; otherwise a placeholder takes its
        // place inside the string.
        val model = Build.MODEL.takeIf { NXPStringUtil.isValidASCIIText(it) }

        // For package p, version 1.2, density 2.75 and a 1080x2400 screen this gives p/1.2 (model;
        // Android release; Density/2.75; 1080x2400). If any part still fails the ASCII check, the
        // fixed error text is stored instead.
        val userAgent = "${applicationContext.packageName}/$versionName (${model  ?: "Unknown device"}; Android ${Build.VERSION.RELEASE}; Density/$density; ${pixelX}x$pixelY)"
            .takeIf {
                NXPStringUtil.isValidASCIIText(it)
            }
            ?: "Unexpected Character inputted on userAgent!!"

        NXToyCommonPreferenceController.getInstance().setUserAgent(userAgent)
    }

    private fun initialize(application: Application) {
        NXAdsUtil.getAdvertisingIdAfterCaching(application.applicationContext, null)
        initApplicationUserAgent(application.applicationContext)

        NXPDeviceUtil.processGetAppSetId(application.applicationContext, object : NXPDeviceListener {
            override fun onSuccessGetAppSetId(scope: Int, idValue: String) {
                ToyLog.dd("onSuccessGetAppSetId() Scope[$scope], ID[$idValue]")
            }

            override fun onFailureGetAppSetId(errorCode: Int, errorMessage: String) {
                ToyLog.e("onFailureGetAppSetId() : code[$errorCode], message[$errorMessage]")
            }
        })
    }
}
