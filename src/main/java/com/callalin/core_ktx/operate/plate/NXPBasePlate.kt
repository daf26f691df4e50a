package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
public interface NXPBasePlate {
    /**
     * The plate text for a group comes back wrapped in a Result, which also carries any failure.
     */
    public suspend fun getPlate(group: Int): Result<String>
}
