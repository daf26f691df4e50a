/*
 * Serializable holder of an upload id, object key and the URL for that upload.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the encoded type name unchanged if this class is renamed or moved.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.S3UploadUrl")
data class S3UploadUrl(val uploadId: String, val key: String, val url: String)
