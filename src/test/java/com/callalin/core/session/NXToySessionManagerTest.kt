package com.callalin.core.session

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NXToySessionManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val instance = NXToySessionManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
    private val running = instance.get(null)

    /** The manager that the SDK's observers (the survey module's) were added to comes back for the other tests. */
    @After
    fun restore() = instance.set(null, running)

    /** A fresh manager over the stored sessions, as after an app restart. */
    private fun restartedManager(): NXToySessionManager {
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(context)
        instance.set(null, null)
        return NXToySessionManager.getInstance()
    }

    @Test
    fun sessionChangesReachObserversAndSurviveARestart() {
        val events = mutableListOf<String>()
        val manager = restartedManager()
        manager.addToySessionObserver(object : NXPToySessionObserver {
            override fun onChange(session: NXToySession?) { events += "change:${session?.userId}" }
            override fun onUpdate(session: NXToySession) { events += "update:${session.userId}:${session.nptoken}" }
        })
        val guest = NXPJsonUtil.fromObject(
            """{"userId":"1001","nptoken":"t1","type":${NXToyLoginType.LoginTypeGuest.value}}""", NXToySession::class.java
        )

        manager.onUpdateUser(guest)
        manager.onUpdateToken(null, "t2")
        assertEquals(listOf("change:1001", "update:1001:t1", "update:1001:t2"), events)
        assertEquals("t2", manager.authRequestCredential.npToken)
        assertEquals(1001L, manager.authRequestCredential.npsn)

        val restarted = restartedManager()
        assertEquals("t2", restarted.validSession?.nptoken)

        restarted.onDeleteToken(null, "t2")
        assertNull(restarted.validSession)
        assertEquals(NXToyLoginType.LoginTypeNotLogined.value, restartedManager().session.type)
    }
}
