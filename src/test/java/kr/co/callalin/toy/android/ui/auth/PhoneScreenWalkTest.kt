package kr.co.callalin.toy.android.ui.auth

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitUntil
import testutil.shownView
import testutil.startedActivity
import testutil.initialized

/**
 * A phone of 360 by 740 dp (at 4x: 1440 by 2960 px), walked by touch from the first screen, the
 * login selector: each screen's controls and texts must have a size, lie on the screen and, for
 * controls, take the touch at their middle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xxxhdpi")
class PhoneScreenWalkTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    private fun name(view: View) = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)

    /** The view that a touch at the point takes: the topmost clickable one, as a touch goes down the tree. */
    private fun receiver(view: View, x: Int, y: Int): View? {
        val bounds = Rect().also { view.getGlobalVisibleRect(it) }
        if (view.visibility != View.VISIBLE || !bounds.contains(x, y)) return null
        if (view is ViewGroup) (view.childCount - 1 downTo 0).firstNotNullOfOrNull { receiver(view.getChildAt(it), x, y) }?.let { return it }
        return view.takeIf { it.isClickable }
    }

    /** Every shown control and text of the screen has a size, lies on the screen and takes a touch at its middle. */
    private fun checkScreen(screen: View) {
        val display = screen.resources.displayMetrics
        fun check(view: View) {
            if (!view.isShown) return
            if (view is ViewGroup) (0 until view.childCount).forEach { check(view.getChildAt(it)) }
            val control = view.isClickable && view.hasOnClickListeners()
            if (!control && (view !is TextView || view.text.isNullOrBlank())) return
            assertTrue("${name(view)} is 0 px", view.width > 0 && view.height > 0)
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
            shadowOf(Looper.getMainLooper()).idle()
            val place = IntArray(2).also { view.getLocationOnScreen(it) }
            assertTrue("${name(view)} is off the screen at ${place.toList()}",
                place[0] >= 0 && place[1] >= 0 && place[0] + view.width <= display.widthPixels && place[1] + view.height <= display.heightPixels)
            view.getLocationInWindow(place)
            if (control) assertTrue("${name(view)} does not take a touch", receiver(screen, place[0] + view.width / 2, place[1] + view.height / 2) === view)
        }
        check(screen)
    }

    /** A finger down and up at the view's middle. */
    private fun touch(view: View) {
        val place = IntArray(2).also { view.getLocationInWindow(it) }
        val (x, y) = place[0] + view.width / 2f to place[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theScreensFromTheLoginSelectorFitThePhoneAndTakeTouches() {
        val account = initialized(activity)
        val results = mutableListOf<NXToyResult>()
        account.login(activity) { results.add(it) }
        val selector = shownView(activity, "NUILoginSelectDialog")
        checkScreen(selector)

        // The login history: its request, agreed to, then the list, closed.
        touch(selector.findViewById(R.id.btnLoginHistory))
        val request = shownView(activity, "NPDialogBase")
        checkScreen(request)
        touch(request.findViewById(R.id.btConfirm))
        awaitUntil { request.findViewById<View>(R.id.rvLoginHistory)?.isShown == true }
        checkScreen(shownView(activity, "NPDialogBase"))
        touch(request.findViewById(R.id.btCancel))

        // The e-mail sign-in, closed again.
        touch(selector.findViewWithTag(NXToyLoginType.LoginTypeEmail.value))
        val email = shownView(activity, NPEmailLoginCheckDialog.TAG)
        checkScreen(email)
        touch(email.findViewById(R.id.closeBtn))

        // Guest, and the account menu of the guest.
        touch(shownView(activity, "NUILoginSelectDialog").findViewWithTag(NXToyLoginType.LoginTypeGuest.value))
        assertEquals(NXToyErrorCode.SUCCESS.code, awaitFirst(results).errorCode)
        account.showAccountMenu(activity) {}
        checkScreen(shownView(activity, "NUIAccountMenuDialog"))
    }
}
