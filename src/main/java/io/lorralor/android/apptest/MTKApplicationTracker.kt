package io.lorralor.android.apptest

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * Follows the host app's activities for the survey module: the activity on top, and whether the
 * app is in the background (no activity started), told to the callback when it changes.
 */
object MTKApplicationTracker : Application.ActivityLifecycleCallbacks {

    interface AppStateCallback {
        fun onAppBackground()
        fun onAppForeground()
    }

    var app: Application? = null
        private set
    private var callback: AppStateCallback? = null
    private var top = WeakReference<Activity>(null)
    private var started = 0

    val topActivity: Activity? get() = top.get()

    /** Set once no activity has been started at a check (checkIfAppInBackground), cleared on the next start. */
    var isBackground = false
        private set

    /** The engine's surface in the top activity (a game draws there, not in the views). */
    val surfaceViewForScreenshot: View? get() = topActivity?.window?.decorView?.let(::findSurfaceView)

    fun init(application: Application, callback: AppStateCallback) {
        if (app == null) application.registerActivityLifecycleCallbacks(this)
        app = application
        this.callback = callback
    }

    fun checkIfAppInBackground() {
        if (started == 0 && !isBackground) {
            isBackground = true
            callback?.onAppBackground()
        }
    }

    private fun findSurfaceView(view: View): View? = when (view) {
        is SurfaceView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSurfaceView(view.getChildAt(it)) }
        else -> null
    }

    override fun onActivityStarted(activity: Activity) {
        started++
        if (isBackground) {
            isBackground = false
            callback?.onAppForeground()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        started = maxOf(0, started - 1)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (top.get() === activity) top = WeakReference(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
