/*
 * Serializable bookmark record whose three fields are all optional and default to null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the given serial name rather than this class name.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmBookmark")
data class Bookmark(
        val bookMarkString: String? = null,
        val surveyQuestion: KmmQuestion? = null,
        val user: KmmUser? = null
) : ParseObject() {
    override fun toString(): String {
        return "KmmBookmark(bookMarkString=$bookMarkString, surveyQuestion=$surveyQuestion, user=$user)"
    }
}
