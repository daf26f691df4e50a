/*
 * Defines a serializable enum whose constants are encoded and decoded by lowercase names such as
 * "prompt".
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.AppTestSurveyType")
enum class AppTestSurveyType {
    @SerialName("none") NONE,
    @SerialName("normal") NORMAL,
    @SerialName("prompt") PROMPT
}
