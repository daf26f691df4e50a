/*
 * Holds a feedback id, a session id and a file count as one serializable value.
 */
package app.cloud

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the serial type name, which is used instead of this class's Kotlin package and
 * name.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.manager.UploadUrlsParam")
internal data class UploadUrlsParam(
    val quickFeedbackId: String,
    val sessionId: String,
    val fileCount: Int
) {
    companion object
}
