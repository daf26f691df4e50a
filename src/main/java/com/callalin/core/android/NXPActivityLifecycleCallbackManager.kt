package com.callalin.core.android

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registers the SDK's activity lifecycle callbacks with the host's Application; those added
 * before it is created are registered when NXPApplicationLifeCycleManager is told of it.
 */
class NXPActivityLifecycleCallbackManager private constructor() {
    private val callbacks = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()
    private var application: Application? = null

    fun addActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        if (callbacks.addIfAbsent(callback)) application?.registerActivityLifecycleCallbacks(callback)
    }

    fun removeActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        if (callbacks.remove(callback)) application?.unregisterActivityLifecycleCallbacks(callback)
    }

    internal fun register(application: Application) {
        if (this.application != null) return
        this.application = application
        callbacks.forEach { application.registerActivityLifecycleCallbacks(it) }
    }

    companion object {
        private val sharedInstance by lazy { NXPActivityLifecycleCallbackManager() }

        @JvmStatic
        fun getInstance(): NXPActivityLifecycleCallbackManager = sharedInstance
    }
}
