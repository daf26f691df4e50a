/*
 * Serializable holder of an upload id, object key and ETag.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The eTag property is encoded and decoded under the field name ETag.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.S3UploadCompleteInfo")
data class S3UploadCompleteInfo(
    val uploadId: String,
    val key: String,
    @SerialName("ETag") val eTag: String,
)
