/*
 * Carries a quick-feedback id, a session id and a file count as one serializable parameter.
 */
package app.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name, independent of this package.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.manager.UploadUrlsParam")
internal data class UploadUrlsParam (
    val quickFeedbackId: String,
    val sessionId: String,
    val fileCount: Int,
)
