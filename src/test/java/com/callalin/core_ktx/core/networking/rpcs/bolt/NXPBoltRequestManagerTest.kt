package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPInitializeRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPInitializeResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.PlatformServer

@RunWith(RobolectricTestRunner::class)
class NXPBoltRequestManagerTest {
    @Test
    fun enterToyReachesTheServerAndComesBackAsItsResponse() {
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(RuntimeEnvironment.getApplication())
        val server = PlatformServer().start()
        try {
            val response = runBlocking {
                NXPBoltRequestManager().execute(NXPInitializeRequest(mnc = 5, mcc = 450), NXPInitializeResponse::class.java)
            }.getOrThrow()

            assertEquals(0, response.errorCode)
            assertEquals("KR", response.result?.country)
        } finally {
            server.stop()
        }
    }
}
