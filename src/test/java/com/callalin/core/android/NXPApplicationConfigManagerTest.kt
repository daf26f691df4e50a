package com.callalin.core.android

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NXPApplicationConfigManagerTest {
    @Test
    fun configurationAndEveryServerComeFromTheManifestMetaData() {
        val config = NXPApplicationConfigManager.getInstance().apply { initialize(RuntimeEnvironment.getApplication()) }

        assertEquals("1000", config.serviceId)
        assertEquals(NXPApplicationConfigInterface.ServerEnvironment.Live, config.serverEnvironment)
        NXPApplicationConfigInterface.ServerType.values().forEach {
            assertTrue(it.name, config.getServerURL(it).startsWith("http://127.0.0.1:"))
        }
    }
}
