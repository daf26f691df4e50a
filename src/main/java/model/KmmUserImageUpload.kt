/*
 * Serializable upload descriptor extending BaseObject; both fields default to null, so either may
 * be absent.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmUserImageUpload")
data class KmmUserImageUpload(
    val questionId: String? = null,
    val mediaType: String? = null
) : BaseObject()
