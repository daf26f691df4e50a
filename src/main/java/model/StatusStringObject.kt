/*
 * Carries status, required and completed as nullable strings; missing fields decode to empty
 * strings, not null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._StatusStringObject")
data class _StatusStringObject(
    val status: String? = "",
    val required: String? = "",
    val completed: String? = ""
)
