/*
 * Holds optional values for the US, EU and KR regions under those fixed serial keys, and reports
 * which of them are present.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._VideoRoom")
data class VideoRoom(
    @SerialName("US") val US: RegionValue? = null,
    @SerialName("EU") val EU: RegionValue? = null,
    @SerialName("KR") val KR: RegionValue? = null,
) {
    /**
     * Returns names in fixed US, EU, KR order, skipping nulls; for example, only EU and KR set
     * gives ["EU", "KR"], and none set gives an empty list.
     */
    fun notNullKeys(): List<String> {
        val keys = mutableListOf<String>()
        if(US != null) keys.add("US")
        if(EU != null) keys.add("EU")
        if(KR != null) keys.add("KR")
        return keys.toList()
    }

    /**
     * Prints the serial name "_VideoRoom" instead of the class name that a data class uses by
     * default.
     */
    override fun toString(): String = "_VideoRoom(US=$US, EU=$EU, KR=$KR)"
}
