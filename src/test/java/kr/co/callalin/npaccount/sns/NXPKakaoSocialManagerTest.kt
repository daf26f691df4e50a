package kr.co.callalin.npaccount.sns

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.android.sns.kakao.NXPKakao
import kr.co.callalin.npaccount.auth.NXPProviderManager
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.initialized
import testutil.signInAsGuest
import testutil.startedActivity

/**
 * An invite needs a connected messenger account; a user signed in with the messenger gets
 * the friends who play the game.
 */
@RunWith(RobolectricTestRunner::class)
class NXPKakaoSocialManagerTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = PlatformServer(messengerPlayers = setOf("player-2")).start()
        activity = startedActivity()
        initialized(activity)
        NXPKakao.messengerAccount = NXPKakao.Account("player-1", "member-1", "Mina", "token-1")
        NXPKakao.friends = listOf(NXPKakao.Account("player-2", "member-2", "Joon", ""), NXPKakao.Account("player-3", "member-3", "Sora", ""))
    }

    @After
    fun tearDown() {
        NXPProviderManager.getInstance().kakaoProvider?.logout(activity, null)
        NXPKakao.messengerAccount = null
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun anInviteNeedsTheMessengerAndFriendsAreThoseWhoPlay() {
        val manager = NXPKakaoSocialManager.getInstance()
        signInAsGuest(activity)
        val invite = awaitResult<NXToyResult> { listener -> manager.sendInviteMessage(activity, "Join", emptyMap()) { listener(it) } }
        assertEquals(NXToyErrorCode.KAKAO_NOT_CONNECTED.code, invite.errorCode)

        awaitResult<NXToyResult> { listener -> NXToyAuthManager.getInstance().loginWithType(activity, NXToyLoginType.LoginTypeKakao.value) { listener(it) } }
        val friends = awaitResult<NXPKakaoFriendsResult> { listener -> manager.getFriends(activity) { listener(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, friends.errorCode)
        assertEquals(listOf("Joon"), friends.result.friends!!.map { it.nickname })
    }
}
