/*
 * Internal serializable project status; every field except progress has a default, so input
 * without progress fails to decode.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.ProjectStatusObject")
internal data class ProjectStatusObject(
    val accumulatedDuration: Long = 0,
    val colorCode: Int = -1,
    val statusStringObject: StatusStringObject? = null,
    val unlockedSurvey: List<String>? = null,
    val progress: ProjectProgress
)
