package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
public interface NXPBasePlate {
    /**
     * The plate of a group (its title and recipes) comes back wrapped in a Result, which also carries any failure.
     */
    public suspend fun getPlate(group: Int): Result<NXPPlate>
}
