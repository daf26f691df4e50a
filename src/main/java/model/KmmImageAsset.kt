/*
 * Holds one image or video asset as a serializable ParseObject subclass, with file references, a
 * size list, media type, order and deleted flag.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded data names this type by the SerialName string, not the Kotlin class name; every property
 * has a default, so missing keys still decode.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmImageAsset")
data class KmmImageAsset(
        val image: KmmParseFile? = null,
        val imageThumb: KmmParseFile? = null,
        val size: List<Int>? = null,
        val mediaType: String? = null,
        val sequence: Int = 0,
        val isDeleted: Boolean = false,
        val videoURL: String? = null
): ParseObject() {
}
