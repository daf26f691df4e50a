package com.callalin.core.android

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app's started activities: the first one started resumes the process, the last one
 * stopped pauses it; the observers are told of both.
 */
class NXPProcessLifecycleCallbackManager private constructor() {
    private val observers = CopyOnWriteArrayList<NXPProcessLifecycleObserver>()
    private var startedActivityCount = 0

    init {
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(
            object : NXPActivityLifecycleCallbackAdapter() {
                override fun onActivityStarted(activity: Activity) {
                    if (startedActivityCount++ == 0) observers.forEach { it.onResume() }
                }

                override fun onActivityStopped(activity: Activity) {
                    if (startedActivityCount > 0 && --startedActivityCount == 0) observers.forEach { it.onPause() }
                }
            }
        )
    }

    fun addProcessLifecycleObserver(observer: NXPProcessLifecycleObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeProcessLifecycleObserver(observer: NXPProcessLifecycleObserver) {
        observers.remove(observer)
    }

    companion object {
        private val sharedInstance by lazy { NXPProcessLifecycleCallbackManager() }

        @JvmStatic
        fun getInstance(): NXPProcessLifecycleCallbackManager = sharedInstance
    }
}
