/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body, so a subclass overrides
 * only the events it cares about; being abstract, it must be subclassed before it can be
 * registered.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * no operation ActivityLifecycleCallbacks
 *
 * @see android.app.Application.ActivityLifecycleCallbacks
 */
abstract class NXPActivityLifecycleCallbackAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    /**
     * Doing nothing here adds no extra state to outState.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
