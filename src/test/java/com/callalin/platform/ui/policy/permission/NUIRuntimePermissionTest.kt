package com.callalin.platform.ui.policy.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import com.callalin.platform.ui.R
import java.time.Duration
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo
import kr.co.callalin.npaccount.NPAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.startedActivity

/**
 * Runtime permissions as a game asks them through NPAccount: the SDK's explanation, the system's
 * request, and the return from the app's settings.
 */
@RunWith(RobolectricTestRunner::class)
class NUIRuntimePermissionTest {
    private val camera = Manifest.permission.CAMERA
    private val microphone = Manifest.permission.RECORD_AUDIO
    private val results = mutableListOf<List<Int>>()
    private lateinit var activity: Activity
    private val account get() = NPAccount.getInstance(activity)

    @Before
    fun setUp() {
        activity = startedActivity()
    }

    private fun request() {
        val info = NPRequestPermissionInfo().apply {
            addPermission(camera, "photo")
            addPermission(microphone, "voice chat")
        }
        account.requestPermissions(activity, info, 7) { _, _, grantResults -> results.add(grantResults.toList()) }
    }

    private fun answerExplanation(button: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theExplanationComesFirstAndADeniedPermissionIsReadAgainOnTheReturnFromTheSettings() {
        // Declining the explanation denies all, and the system is not asked.
        request()
        answerExplanation(R.id.permissionDisagreeButton)
        assertEquals(listOf(PERMISSION_DENIED, PERMISSION_DENIED), results.last())
        assertNull(shadowOf(activity).lastRequestedPermission)

        // Agreed to, the system asks for both; the player grants the camera only.
        request()
        answerExplanation(R.id.permissionAgreeButton)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(camera, microphone), asked.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(camera)
        account.onRequestPermissionsResult(activity, 7, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        assertEquals(listOf(PERMISSION_GRANTED, PERMISSION_DENIED), results.last())

        // Asked again, the denied microphone gets neither the explanation nor the system's request.
        request()
        assertEquals(3, results.size)
        assertEquals(listOf(PERMISSION_GRANTED, PERMISSION_DENIED), results.last())

        // The player turns it on in the settings; the return reads the request's permissions again.
        shadowOf(activity.application).grantPermissions(microphone)
        account.onActivityResult(activity, 7)
        assertEquals(listOf(PERMISSION_GRANTED, PERMISSION_GRANTED), results.last())
    }
}
