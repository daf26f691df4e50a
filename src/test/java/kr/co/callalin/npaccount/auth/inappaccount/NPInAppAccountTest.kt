package kr.co.callalin.npaccount.auth.inappaccount

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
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
 * Two users kept on the device; a change to the other one signs in with its kept token (after
 * the platform's terms check), a change to the one in use is refused.
 */
@RunWith(RobolectricTestRunner::class)
class NPInAppAccountTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
        initialized(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun aKeptAccountIsChangedToButNotTheOneInUse() {
        val accounts = NPInAppAccount.getInstance()
        val guest = signInAsGuest(activity) as ToyLoginResult
        accounts.saveInAppAccountCache()
        accounts.clearCurrentUser()
        val messengerInfo = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeKakao.value, "player-1", "token".toCharArray(), "")
        val messenger = awaitResult<ToyLoginResult> { listener ->
            NXToyAuthManager.getInstance().postSignInRequest(messengerInfo, activity) { listener(it as ToyLoginResult) }
        }
        accounts.saveInAppAccountCache()
        assertEquals(listOf(messenger.result.guid, guest.result.guid), accounts.getInAppAccountInfoList().map { it.guid })

        val change = { guid: String ->
            awaitResult<Pair<ToyLoginResult, NXPProviderAuthenticationInfo?>> { listener ->
                accounts.changeInAppAccount(activity, guid) { result, authInfo -> listener(result to authInfo) }
            }
        }
        val (changed, authInfo) = change(guest.result.guid)
        assertEquals(NXToyErrorCode.SUCCESS.code, changed.errorCode)
        assertEquals(guest.result.npToken, changed.result.npToken)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, authInfo!!.loginType)

        val (inUse, noAuthInfo) = change(messenger.result.guid)
        assertEquals(NXToyErrorCode.ALREADY_LOGIN.code, inUse.errorCode)
        assertEquals(null, noAuthInfo)
    }
}
