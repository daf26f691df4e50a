package com.callalin.core.android

import android.app.Application

/**
 * Holds the host's Application once NXPApplicationLifeCycleManager has been told of it.
 */
object NXPApplicationManager {
    private var application: Application? = null

    @JvmStatic
    fun getInstance(): Application =
        application ?: throw IllegalStateException("NXPApplicationManager: the application is not created yet.")

    @JvmStatic
    fun isCreated(): Boolean = application != null

    internal fun setApplication(application: Application) {
        this.application = application
    }
}
