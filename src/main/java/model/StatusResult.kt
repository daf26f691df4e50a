/*
 * Holds a serializable status snapshot; every field has a default, so decoding still works when a
 * key is absent.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When progress is absent it falls back to a NON_APPTEST ProjectProgress built from an empty
 * string and three "Unknown" values, counts start at zero and colorCode at -1.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model._StatusResult")
data class _StatusResult(
    val startDate: Long = 0,
    val colorCode: Int = -1,
    val screenName: String? = null,
    val progress: ProjectProgress = ProjectProgress("", ProjectProgressKind.NON_APPTEST, "Unknown", "Unknown", "Unknown"),
    val statusStringObject: StatusStringObject? = null,
    val recentAnnouncementObject: Announcement? = null,
    val announcementCount: Int = 0,
    val totalAnnouncementCount: Int = 0,
    val recentSurveyObject: SurveyPack? = null,
    val surveyCount: Int = 0,
    val totalSurveyCount: Int = 0
)
