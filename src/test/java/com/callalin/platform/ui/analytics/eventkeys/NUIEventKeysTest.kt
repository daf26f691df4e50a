package com.callalin.platform.ui.analytics.eventkeys

import com.adjust.sdk.Adjust
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.startedActivity
import testutil.awaitUntil

/**
 * A game's events by title: once the service's keys have come, each marketing tool gets them under
 * its own key; an event tracked before that waits, and a title without a key is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class NUIEventKeysTest {
    private lateinit var server: PlatformServer

    @Before
    fun setUp() {
        server = PlatformServer().start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun eventsReachEachToolUnderItsKeyAndATitleWithoutAKeyIsDropped() {
        val context = startedActivity().applicationContext
        NUIEventKeys.trackingEvent(context, "Tutorial", mapOf("step" to 3))
        val firebase = FirebaseAnalytics.getInstance(context)
        awaitUntil { firebase.loggedEvents.any { it.name == "applaunch" } }
        NUIEventKeys.trackingEvent(context, "Dance", mapOf("moves" to 2))
        NUIEventKeys.trackingEvent(context, "LevelUp", mapOf("level" to 10))

        // The event tracked before the keys came goes first, then the app's launch.
        assertEquals(listOf("tutorial", "applaunch", "levelup"), firebase.loggedEvents.map { it.name })
        assertEquals(10, firebase.loggedEvents.last().params.getInt("level"))
        val adjust = Adjust.getTrackedEvents()
        assertEquals(3, adjust.map { it.eventToken }.distinct().size)
        assertEquals("3", adjust.first().callbackParameters["step"])
    }
}
