/*
 * Serializable record of one survey section's optional description, localized text, attached
 * image, video and thumbnail URLs and image size, with every constructor field defaulting to null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name stays the same even if this class's package changes, and absent fields
 * decode as null.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSectionAsset")
data class KmmSectionAsset(
    val section: SurveySection? = null,
    val desc: String? = null,
    val localizedDesc: LocalizedStrings? = null,
    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: List<Int>? = null

):BaseObject(){

    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var indexInDataObjects:Int? = null
}
