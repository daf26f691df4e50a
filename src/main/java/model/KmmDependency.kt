/*
 * Serializable dependency record; every field has a default, so decoded input may omit any of
 * them.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmDependency")
data class KmmDependency(
    val answerFrom: String? = null,
    val include: Boolean = false,
    val forceInclude: Boolean = false
)
