/*
 * Serializable progress categories, encoded by their camel-case serial names rather than the
 * constant names.
 */
package model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("io.lorralor.sharedmodule.model.ProjectProgressKind")
enum class ProjectProgressKind {
    @SerialName("notStarted") NOT_STARTED,
    @SerialName("nonAppTest") NON_APPTEST,
    @SerialName("daily") DAILY,
    @SerialName("total") TOTAL
}
