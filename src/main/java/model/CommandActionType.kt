/*
 * Lists command action kinds that kotlinx.serialization encodes by their @SerialName strings, not
 * by the Kotlin constant names.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandActionType")
enum class CommandActionType {
    @SerialName("screenCapture")
    SCREEN_CAPTURE,
    @SerialName("survey")
    SURVEY,
    /**
     * Encoded as "recordingStart" rather than a name matching RECORDING, so renaming the constant
     * leaves its wire form unchanged.
     */
    @SerialName("recordingStart")
    RECORDING,
    @SerialName("alwaysOnRecording")
    ALWAYS_ON_RECORDING
}
