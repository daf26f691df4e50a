/*
 * Command action kinds, each serialized as its SerialName string, not the constant name.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandActionType")
enum class KmmCommandActionType {
    @SerialName("screenCapture")
    SCREEN_CAPTURE,

    @SerialName("survey")
    SURVEY,

    /**
     * RECORDING maps to recordingStart, not recording.
     */
    @SerialName("recordingStart")
    RECORDING,

    @SerialName("alwaysOnRecording")
    ALWAYS_ON_RECORDING
}
