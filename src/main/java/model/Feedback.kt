/*
 * Serializable feedback entry pairing a required id with its text.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.Feedback")
data class Feedback(
    val id: String,
    val text: String
)
