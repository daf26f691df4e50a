/*
 * Holds one serializable transcript segment between start and end times; defaults let input that
 * lacks any field still decode.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._MobileUXTranscription")
data class MobileUxTranscription(
    val startTime: Long = 0,
    val endTime: Long = 0,
    val transcript: String? = null
) {

    /**
     * The printed label matches the last part of the serial name.
     */
    override fun toString(): String {
        return "_MobileUXTranscription(startTime=$startTime, endTime=$endTime, transcript=$transcript)"
    }
}
