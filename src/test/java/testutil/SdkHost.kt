package testutil

import android.app.Activity
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core_ktx.core.networking.NXPOkHttp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The app's start-up callbacks (no connection kept open to an earlier test's server) and a started activity. */
fun startedActivity(): Activity {
    NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(RuntimeEnvironment.getApplication())
    NXPOkHttp.client.connectionPool.evictAll()
    return Robolectric.buildActivity(Activity::class.java).setup().get()
}
