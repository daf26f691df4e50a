/*
 * Fetches a group's plate over the SDK API by building a plate request, running it with a new
 * request manager and unwrapping the response's result field.
 */
package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request.NXPPlateRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response.NXPPlateResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
public object NXPSdkApiBasePlate : NXPBasePlate {
    override suspend fun getPlate(group: Int): Result<NXPPlate> {
        val requestManager = NXPSdkApiRequestManager()
        val request = NXPPlateRequest(group)
        // map changes only a success, so a failed Result comes back with the request manager's
        // error unchanged.
        return requestManager.execute<NXPPlateResponse, NXPPlateRequest>(request)
            .map { it.result }
    }
}
