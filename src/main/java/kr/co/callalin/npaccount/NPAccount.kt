package kr.co.callalin.npaccount

import android.app.Activity
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.auth.inappaccount.NXPInAppAccount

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
