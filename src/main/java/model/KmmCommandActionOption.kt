/*
 * Serializable options for one command action; forceRecording defaults to false and screenOption
 * to a default KmmSurveyScreenOption.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandActionOption")
data class KmmCommandActionOption(
    val offset: Long,
    val duration: Long,
    val forceRecording: Boolean = false,
    val screenOption: KmmSurveyScreenOption = KmmSurveyScreenOption()
)
