/*
 * Reply to the plate request: inherits the base response fields and carries the parsed plate in
 * result.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate

class NXPPlateResponse(
    val result: NXPPlate
) : NXPSdkApiResponseBase()
