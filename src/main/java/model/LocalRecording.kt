/*
 * Serializable holder for a recording's optional duration and url, stored under a fixed serial
 * name.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmLocalRecording")
public data class KmmLocalRecording(val duration: Int? = null, val url: String? = null) {

}
