/*
 * Exposes a native livestream module to Kotlin as a singleton. The first access to the object
 * loads the shared library and calls Initialize. The external functions then configure, connect,
 * subscribe and attach auth. The private callback functions forward events, SDK-target messages
 * and auth changes to the listener last stored for each kind, and route log text to NXPInfaceLog.
 * Each register method stores its listener before asking native code to register, so a callback
 * fired during registration already finds it set.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.livestream.listener.NXPChangedAuthListener
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import com.callalin.platform.inface.log.NXPInfaceLog

object NXPLivestreamAndroid {

    private val TAG = "NXPLivestreamAndroid"
    private external fun Initialize()
    external fun ConfigSetup(gid: String, hwid: String, deviceType: String, platformType:String, appPackageName: String, environment: String) : Int
    private external fun RegisterListener()
    private external fun RegisterSdkTargetListener()

    external fun Connect()
    external fun Disconnect()
    external fun IsActive() : Int
    external fun NotifyConnectGame(gid: String, worldId: String, channelId: String): Int

    external fun SubscribeStream(streamName: String, bodyJson: String) : Int
    external fun SubscribeStreamSdkTarget(streamName: String) : Int
    external fun UnsubscribeStream(streamName: String, bodyJson: String) : Int

    external fun AttachAuth(authType: String, authValue: String) : Int
    external fun HasAuth() : Int

    external fun SetLocale(locale: String)
    external fun SetCountry(country: String)
    private external fun RegisterChangedAuthListener()


    /**
     * Each field holds one listener; registering again replaces the previous one.
     */
    private var eventListener : NXPEventListener? = null
    private var sdkTargetListener : NXPSdkTargetListener? = null
    private var changedAuthListener : NXPChangedAuthListener? = null

    /**
     * Runs once, on the object's first access; any failure, including a missing library, is only
     * printed, so later external calls run without the library loaded.
     */
    init {
        try {
            System.loadLibrary("NexonPlatformModules")
            Initialize()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * An event that arrives while no listener is stored is dropped without notice.
     */
    private fun liveStreamEventCallbackFunc(eventName: String, body: String) {
        eventListener?.onMessage(eventName,body)
    }

    private fun liveStreamSdkTargetCallbackFunc(eventName: String, body: String) {
        sdkTargetListener?.onMessage(eventName,body)
    }

    /**
     * hasAuth is forwarded as the raw Int, with no mapping to a Boolean.
     */
    private fun liveStreamChangedAuthCallbackFunc(hasAuth: Int) {
        changedAuthListener?.onChanged(hasAuth)
    }


    private fun livestreamLogCallbackFunc(message: String) {
        NXPInfaceLog.dd(message)
    }


    /**
     * Replaces any earlier event listener and calls RegisterListener again on every call.
     */
    fun registerListener(listener: NXPEventListener) {

        this.eventListener = listener
        RegisterListener()
    }

    fun registerSdkTargetListener(listener: NXPSdkTargetListener) {

        this.sdkTargetListener = listener
        RegisterSdkTargetListener()
    }

    /**
     * Accepts null, which clears the stored listener while still calling
     * RegisterChangedAuthListener, so later auth changes are ignored.
     */
    fun registerChangedAuthListener(listener: NXPChangedAuthListener?) {

        this.changedAuthListener = listener
        RegisterChangedAuthListener()
    }







}
