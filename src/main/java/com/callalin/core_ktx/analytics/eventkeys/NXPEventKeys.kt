/*
 * Fetches event keys by passing an NXPGetEventKeysRequest to the execute method of a new
 * NXPBoltRequestManager. The request runs on the IO dispatcher, so it stays off the caller's
 * thread, and the Result from execute is returned unchanged.
 */
package com.callalin.core_ktx.analytics.eventkeys

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request.NXPGetEventKeysRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NXPEventKeys {
    suspend fun getEventKeys(): Result<NXPGetEventKeysResponse> {
        return withContext(Dispatchers.IO) {
            NXPBoltRequestManager().execute(NXPGetEventKeysRequest(), NXPGetEventKeysResponse::class.java)
        }
    }
}
