package com.callalin.core.android

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the SDK's start-up callbacks once the host tells it its Application was created; a
 * callback added after that runs at once.
 */
class NXPApplicationLifeCycleManager private constructor() {
    fun interface ApplicationLifecycleCallbacks {
        fun onCreate(application: Application)
    }

    private val callbacks = CopyOnWriteArrayList<ApplicationLifecycleCallbacks>()
    private var application: Application? = null

    fun addApplicationLifecycleCallbacks(callback: ApplicationLifecycleCallbacks) {
        application?.let { callback.onCreate(it) } ?: callbacks.add(callback)
    }

    fun onApplicationCreated(application: Application) {
        if (this.application != null) return
        this.application = application
        NXPApplicationManager.setApplication(application)
        NXPActivityLifecycleCallbackManager.getInstance().register(application)
        // The process's lifecycle follows the activities from the app's start.
        NXPProcessLifecycleCallbackManager.getInstance()
        callbacks.forEach { it.onCreate(application) }
        callbacks.clear()
    }

    companion object {
        private val sharedInstance by lazy { NXPApplicationLifeCycleManager() }

        @JvmStatic
        fun getInstance(): NXPApplicationLifeCycleManager = sharedInstance
    }
}
