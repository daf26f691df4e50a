package kr.co.callalin.npaccount.community

import android.app.Activity
import android.app.DialogFragment
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunityErrorCode
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.awaitUntil
import testutil.initialized
import testutil.signInAsGuest
import testutil.startedActivity

/**
 * The signed-in player's community from the stand-in (its home, then its new posts); a board
 * the community doesn't hold ends in the community's error.
 */
@RunWith(RobolectricTestRunner::class)
class NPCommunityTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
        initialized(activity)
        signInAsGuest(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun homeShowsAndNewPostsAreCounted() {
        NPCommunity.showCommunity(activity, null, null, null)
        val title = { (activity.fragmentManager.findFragmentByTag("") as? DialogFragment)?.dialog?.findViewById<TextView>(R.id.communityTitle)?.text?.toString() }
        awaitUntil { !title().isNullOrEmpty() }
        assertEquals("Example Community", title())
        val alarm = awaitResult<NXPCommunityAlarmInfoResult> { listener -> NPCommunity.getCommunityAlarmInfo(activity, listener) }
        assertEquals(0, alarm.errorCode)
        assertEquals(3, alarm.result.newRecordNum)
    }

    @Test
    fun aBoardTheCommunityDoesNotHoldFails() {
        val failed = awaitResult<NXToyResult> { listener ->
            NPCommunity.showCommunity(activity, mapOf("boardId" to "999"), null, null, listener)
        }
        assertEquals(NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code + NUICommunityErrorCode.NoContents.value, failed.errorCode)
    }
}
