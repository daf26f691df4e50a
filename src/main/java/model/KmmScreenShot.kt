/*
 * Serializable screenshot record extending ParseObject, with a media type, user, image file and
 * video link.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null when missing from the input.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmScreenShot")
data class KmmScreenShot(
    val mediaType: String? = null,
    val user: KmmUser? = null,
    val imageFile: KmmParseFile? = null,
    val videoURL: String? = null
): ParseObject()
