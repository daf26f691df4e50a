package testutil

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.lorralor.MTKSDK
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The app's start-up callbacks (no connection kept open to an earlier test's server) and a started activity. */
fun startedActivity(): Activity {
    NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(RuntimeEnvironment.getApplication())
    NXPOkHttp.client.connectionPool.evictAll()
    return Robolectric.buildActivity(Activity::class.java).setup().get()
}

/** The game's start through the facade: NPAccount.init against the stand-in, its result awaited. */
fun initialized(activity: Activity): NPAccount =
    NPAccount.getInstance(activity).also { account -> awaitResult<NXToyResult> { listener -> account.init(activity) { listener(it) } } }

/** A guest signed in, as the login selector's guest button has it done. */
fun signInAsGuest(activity: Activity): NXToyResult {
    val guest = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.value, "", null, "")
    return awaitResult { listener -> NXToyAuthManager.getInstance().postSignInRequest(guest, activity) { listener(it) } }
}

/** A guest signed in, and the survey module logged in with it: the module's log lines, kept as they come. */
fun signInWithSurveyModule(activity: Activity): List<String> {
    val lines = CopyOnWriteArrayList<String>()
    MTKSDK.setLogger { lines.add(it) }
    signInAsGuest(activity)
    awaitUntil { lines.any { it.startsWith("usertest: login commands") } }
    return lines
}

/** The window of the activity's dialog fragment of the tag, once it shows and takes clicks. */
fun shownView(activity: Activity, tag: String): View {
    var dialog: DialogFragment? = null
    awaitUntil { dialog = activity.fragmentManager.findFragmentByTag(tag) as? DialogFragment; dialog?.dialog?.isShowing == true }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return dialog!!.dialog!!.window!!.decorView
}
