/*
 * Defines a serializable enum of two event kinds, written as "bookmark" or "question" when
 * encoded.
 */
package model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("io.lorralor.sharedmodule.model.AppTestEventType")
enum class AppTestEventType {
    @SerialName("bookmark") BOOKMARK,
    @SerialName("question") QUESTION
}
