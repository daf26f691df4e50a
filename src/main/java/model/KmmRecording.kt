/*
 * Holds an optional type string and survey question, each null when absent from serialized input.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmRecording")
data class KmmRecording(
    val type: String? = null,
    val surveyQuestion: SurveyQuestion? = null
): BaseObject()
