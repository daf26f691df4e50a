package kr.co.callalin.npaccount

import android.app.Activity
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.auth.inappaccount.NXPInAppAccount
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener
import kr.co.callalin.npaccount.livestream.NXPLivestream

/**
 * The SDK's facade, the class a game calls. Its first getInstance(activity) starts the SDK: the
 * application's start-up callbacks (configuration, session and preferences read the app from
 * there) and the in-app account cache. Each member hands on to the class that does the work.
 */
class NPAccount private constructor(activity: Activity) {

    init {
        val application = activity.application
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(application)
        NXPInAppAccount.initialize(application)
    }

    /**
     * Subscribes to the livestream events sent to an SDK target (NXPLivestream).
     */
    fun subscribeLivestreamSdkTarget(streamName: String): Int = NXPLivestream.subscribeSdkTarget(streamName)

    /**
     * The listener of the livestream events sent to an SDK target, on the main thread; null
     * removes it.
     */
    fun registerLivestreamSdkTargetEvent(key: String, listener: NPLivestreamEventListener?) =
        NXPLivestream.registerSdkTargetEvent(key, listener)

    companion object {
        @Volatile
        private var instance: NPAccount? = null

        /**
         * The facade, started with the activity's application the first time.
         */
        @JvmStatic
        fun getInstance(activity: Activity): NPAccount =
            instance ?: synchronized(this) { instance ?: NPAccount(activity).also { instance = it } }

        /**
         * The facade once a getInstance(activity) has started it, else null.
         */
        @JvmStatic
        fun getInstance(): NPAccount? = instance
    }
}
