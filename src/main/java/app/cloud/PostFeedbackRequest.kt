/*
 * Serializable body that pairs quickFeedbackId and sid with a list of S3UploadCompleteInfo
 * entries.
 */
package app.cloud

import kotlinx.serialization.Serializable
import model.S3UploadCompleteInfo

@Serializable
data class PostFeedbackRequest(
    val quickFeedbackId: String,
    val sid: String,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
