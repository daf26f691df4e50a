package com.callalin.platform.ui.auth.ial

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitResult
import testutil.shownView
import testutil.startedActivity
import android.view.View
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A sign-in held for the account's primary platform goes through once the user has chosen one of its two platforms. */
@RunWith(RobolectricTestRunner::class)
class NUIPrimaryPlatformSelectionDialogTest {
    private val server = PlatformServer(primaryPlatformAccounts = mapOf("alice@naver.com" to ("steam" to "steam-1"))).start()
    private val activity = startedActivity()

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun theChosenPlatformIsKeptAndTheHeldSignInGoesThrough() {
        val naver = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNaver.value, "naver-alice", "Bearer naver-token".toCharArray(), "alice@naver.com")
        val held = awaitResult<NXToyResult> { listener -> NXToyAuthManager.getInstance().postSignInRequest(naver, activity) { listener(it) } }
        assertEquals(AuthErrorCode.NeedToSelectPrimaryPlatform.value, held.errorCode)

        val results = mutableListOf<NXToyResult>()
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity) { results.add(it) }
        val dialog = shownView(activity, "NUIPrimaryPlatformSelectionDialog")
        dialog.findViewById<View>(R.id.steamConsolePlatformLayout).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(AuthErrorCode.Success.value, awaitFirst(results).errorCode)
        assertEquals("steam" to "steam-1", server.identity.primaryPlatforms.values.single())
    }
}
