/*
 * Serializable section entry with an id, item list, condition string and two alternative strings,
 * all optional and defaulting to null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSectionSequence")
data class KmmSectionSequence(
    val sectionId: String? = null,
    val items: List<String>? = null,
    val condition: String? = null,
    val sTrue: String? = null,
    val sFalse: String? = null
)
