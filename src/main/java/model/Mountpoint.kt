/*
 * Holds optional per-region endpoints under the keys US, EU and KR, serializable and convertible
 * to a map.
 */
package model

import app.cloud.KmmParseCloud
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._Mountpoint")
data class _Mountpoint(
    @SerialName("US")
    val US: Endpoint? = null,
    @SerialName("EU")
    val EU: Endpoint? = null,
    @SerialName("KR")
    val KR: Endpoint? = null
) {
    /**
     * An absent region maps to null before the whole map goes through KmmParseCloud.notNullParams.
     */
    fun toMap(): Map<String, Any?> = KmmParseCloud.notNullParams(mapOf<String, Any?>(
        "US" to US?.toMap(),
        "EU" to EU?.toMap(),
        "KR" to KR?.toMap()))
}
