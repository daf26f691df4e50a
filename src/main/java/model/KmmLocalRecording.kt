/*
 * Serializable local recording with a duration and url, both null when missing from decoded input.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmLocalRecording")
data class KmmLocalRecording(
    val duration: Int? = null,
    val url: String? = null
)
