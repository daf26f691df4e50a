/*
 * Holds optional mount-point info for the US, EU and KR keys and turns them into a map via each
 * entry's own toMap.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.network.ParamUtils

/**
 *  Mount-Points ADT
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model._Mountpoint")
data class Mountpoints(
    @SerialName("US") val US: MountpointInfo? = null,
    @SerialName("EU") val EU: MountpointInfo? = null,
    @SerialName("KR") val KR: MountpointInfo? = null,
) {
    /**
     * Absent regions map to null before the map goes to ParamUtils.notNullParams, whose possibly
     * null result is returned.
     */
    fun toMap(): Map<String, Any?>? =
        ParamUtils.notNullParams(
            mapOf(
                "US" to US?.toMap(),
                "EU" to EU?.toMap(),
                "KR" to KR?.toMap(),
            )
        )

    /**
     * Uses the "_Mountpoint" label from the SerialName, not the class name.
     */
    override fun toString(): String = "_Mountpoint(US=$US, EU=$EU, KR=$KR)"
}
