/*
 * Connects the host SDK to the optional Lorralor library, which is enabled only when its classpath
 * dependencies are present. initialize checks for those classes, then registers a session
 * observer. Each later session change or update re-initializes the library with the current usage
 * flags and re-subscribes to the livestream target. Matching livestream events have a log string
 * taken from their JSON body and passed to the library. Until loading succeeds, the public entry
 * points return without doing anything, so they are meant to be called after initialize.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback

import kr.co.callalin.lorralor.MTKManager
import kr.co.callalin.lorralor.LorralorUsage
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult
import kr.co.callalin.npaccount.services.NXPService

object MTKSDK {

    private const val LIVE_STREAM_SDK_TARGET = "lorralor"

    /**
     * Stays false unless the WebRTC class is found; getLorralorUsage combines it with the
     * service's streaming flag.
     */
    private var isRTCEnabled = false
    private var isLoaded = false
    /**
     * A logger stored by setLogger before loading. loadClasses passes it to MTKManager.initialize,
     * so it only takes effect if setLogger is called before initialize.
     */
    private var resultCallback: NXPMTKStringCallback? = null

    fun initialize(applicationContext: Context) {
        // Loading runs before the observer is added, so any session callback already sees the
        // final isLoaded value.
        loadClasses(applicationContext)
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
    }

    private val sessionObserver = object : NXPToySessionObserver {

        override fun onChange(session: NXToySession?) {
            initMTKToySDK(session)
        }

        override fun onUpdate(session: NXToySession) {
            initMTKToySDK(session)
        }

        private fun initMTKToySDK(session: NXToySession?) {
            // Session events are ignored while the library is not loaded. Each accepted event
            // re-initializes the library and subscribes to the target again.
            if (isLoaded) {
                MTKManager.initMTKToySDK(session, getLorralorUsage())
                subscribeLivestreamSdkTarget()
            }
        }
    }

    fun setLogger(cb: NXPMTKStringCallback) {
        // Once the library is loaded, the logger goes straight to it and any earlier stored
        // callback is discarded.
        if (isLoaded) {
            resultCallback = null
            MTKManager.setupDebugMessageBlock(cb)
        } else {
            resultCallback = cb
        }
    }

    fun getLorralorUsage(): LorralorUsage {
        val lorralorUsage = NXPService.getInstance().lorralorUsage
        // Streaming needs both the service permission and WebRTC on the classpath. For example,
        // canStreaming true with no PeerConnectionFactory still gives streaming false.
        return LorralorUsage(lorralorUsage.canStreaming() && isRTCEnabled, lorralorUsage.canSurvey(), lorralorUsage.canScreenshot())
    }

    fun handleNXLog(nxLogString: String?) {
        if (!isLoaded) return
        MTKManager.handleNXLog(nxLogString!!)
    }

    private fun loadClasses(applicationContext: Context) {
        try {
            // Fails when the Ktor client required by the Lorralor SDK is not on the classpath
            Class.forName("io.ktor.client.HttpClient")
            MTKManager.initialize(applicationContext, resultCallback, NXPEngine.isEngine)
            // This line runs only after MTKManager.initialize returns, so an exception thrown by
            // initialize also leaves the library marked as unloaded.
            isLoaded = true
        } catch (exception: Exception) {
            ToyLog.d("Lorralor sdk not found :$exception")
        }

        // This check is independent of the first one, so isRTCEnabled can be true even when the
        // library itself failed to load.
        try {
            // Fails when the WebRTC library that streaming needs is not on the classpath
            Class.forName("org.webrtc.PeerConnectionFactory")
            isRTCEnabled = true
        } catch (e: Exception) {
            ToyLog.d("Lorralor sdk RTC not found")
        }
    }

    private fun subscribeLivestreamSdkTarget() {
        NPAccount.getInstance()!!.subscribeLivestreamSdkTarget(LIVE_STREAM_SDK_TARGET)
        // The handler receives every event for this target; filtering by event name happens in
        // handleLivestreamEvent.
        NPAccount.getInstance()!!.registerLivestreamSdkTargetEvent(LIVE_STREAM_SDK_TARGET) { result ->
            handleLivestreamEvent(result)
        }
    }

    private fun handleLivestreamEvent(result: NPLivestreamEventResult) {
        // Only events named im::sdk_event:: followed by the target pass this check; all others are
        // dropped silently.
        if (result.result.eventName != "im::sdk_event::$LIVE_STREAM_SDK_TARGET") return
        try {
            val resultObj = NXJsonUtil.fromJsonString(result.result.body)
            // Expects a body shaped like ls_data.message.data holding a string. A missing key,
            // wrong type or parse failure is caught below and ignored.
            val nxLog = resultObj!!.getAsJsonObject("ls_data").getAsJsonObject("message").get("data").asString
            handleNXLog(nxLog)
        } catch (_: Exception) {}
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isLoaded) return
        MTKManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        if (!isLoaded) return
        // A null permissions array is replaced with an empty one; grantResults is passed through
        // unchanged.
        MTKManager.onRequestPermissionResult(activity, requestCode, permissions ?: emptyArray(), grantResults)
    }
}
