/*
 * Holds a serializable screenshot record; every field defaults to null, so a payload missing any
 * key still decodes.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmScreenShot")
data class ScreenShot(
    val mediaType: String? = null,
    val user: User? = null,
    val imageFile: KmmParseFile? = null,
    val videoURL: String? = null
) : BaseObject() {
    companion object {}

    /**
     * Output is labelled KmmScreenShot, matching the serial name's suffix rather than the Kotlin
     * class name.
     */
    override fun toString(): String {
        return "KmmScreenShot(mediaType=$mediaType, user=$user, imageFile=$imageFile, videoURL=$videoURL)"
    }
}
