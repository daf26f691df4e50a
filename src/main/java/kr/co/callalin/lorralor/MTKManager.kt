/*
 * Wraps ToySdkManager in one process-wide object that keeps two flags. initialize must run first:
 * it passes the context, the screenshot mode and an optional debug callback, then marks the SDK as
 * loaded. initMTKToySDK then starts the SDK from the session and LorralorUsage. If anything it
 * needs is missing, it resets the SDK and clears the activated flag instead. The permission,
 * activity-result and log forwarders do nothing until activation has succeeded.
 */
package kr.co.callalin.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySession
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback

import io.lorralor.android.apptest.ToySdkManager

object MTKManager {
    /**
     * Only initialize sets this flag, and nothing here clears it again.
     */
    private var _isLoaded = false
    /**
     * This is true only after toyInitialize has run. It guards every reset, so reset is called
     * only on an SDK that was activated.
     */
    private var _isActivated = false

    /**
     * Live maps to "prod", and every other server environment maps to "debug".
     */
    private fun getEnv(): String {
        val env = NXPApplicationConfigManager.getInstance().serverEnvironment

        if (env == NXPApplicationConfigInterface.ServerEnvironment.Live) {
            return "prod"
        } else {
            return "debug"
        }
    }

    fun initialize(context: Context, resultCallback: NXPMTKStringCallback?, isEngine: Boolean) {
        ToySdkManager.initContext(context)
        // isEngine decides whether screenshots are taken through a surface view.
        ToySdkManager.setUseSurfaceViewScreenshot(isEngine)
        setupDebugMessageBlock(resultCallback)
        _isLoaded = true
    }

    fun initMTKToySDK(session: NXToySession?, lorralorUsage: LorralorUsage) {
        //If Methinkes sdk is not loaded or NXToySession is null, ignore initialization
        if (!_isLoaded || session == null) {
            // Calling this again without a session tears down an earlier activation.
            if (_isActivated) ToySdkManager.reset()
            _isActivated = false
            return
        }

        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        val guid = session.userId
        val npToken = session.nptoken
        val serverURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Lorralor)
        val environment = getEnv()

        // The token is written to the log as "****", never its real value.
        ToyLog.dd("MTKSDK - toyInitialize (serviceId : $serviceId, " + "guid : $guid, npToken : ${if (npToken != null) "****" else null}, " +
                "serverURL : $serverURL, lorralorUsage : $lorralorUsage, " +
                "environment : $environment)")

        //If the service is used and basic user information is valid, SDK is activated
        if (guid != null && npToken != null && serviceId != "" && lorralorUsage.serviceAvailable()) {
            // To get here, guid and the token must be non-null, serviceId must be non-empty and at
            // least one feature must be on. If all three usage flags are false, the else branch
            // runs instead.
            ToySdkManager.toyInitialize(
                serviceId,
                guid,
                npToken,
                serverURL,
                lorralorUsage.useStreaming,
                lorralorUsage.useSurvey,
                lorralorUsage.useScreenshot,
                null,
                environment)

            _isActivated = true
        } else {
            if (_isActivated) ToySdkManager.reset()
            _isActivated = false
        }
    }

    /**
     * Once the SDK is activated, activity and grantResults must be non-null, because both are
     * force-unwrapped.
     */
    fun onRequestPermissionResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray?) {
        if (!_isActivated) {
            return
        }

        ToySdkManager.onRequestPermissionResult(activity!!, requestCode, permissions, grantResults!!)
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!_isActivated) {
            return
        }

        // data may be null here, but activity must not be.
        ToySdkManager.onActivityResult(activity!!, requestCode, resultCode, data)
    }

    fun handleNXLog(nxLogString: String) {
        if (!_isActivated) {
            return
        }

        ToySdkManager.handleNXLog(nxLogString)
    }

    /**
     * A null callback leaves the SDK's debug handler as it was. Otherwise each message is passed
     * on through op.
     */
    fun setupDebugMessageBlock(callback: NXPMTKStringCallback?) {
        if (callback == null) {
            return
        }

        ToySdkManager.setupDebugMessageBlock { callback.op(it) }
    }
}
