/*
 * Bundles a quick-feedback id, a session id and completed S3 upload infos into one serializable
 * request.
 */
package app.network

import model.S3UploadCompleteInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized type name comes from SerialName, not this package.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.manager.PostFeedbackRequest")
internal data class PostFeedbackRequest(
    val quickFeedbackId: String,
    val sid: String,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
