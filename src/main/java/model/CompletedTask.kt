/*
 * Serializable completed-task record; fields missing from decoded input become null, or zero for
 * date.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._CompletedTask")
data class CompletedTask(
    val type: String? = null,
    val date: Long = 0,
    val fromUser: String? = null
)
