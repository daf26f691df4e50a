/*
 * Serializable value pairing a command action type with its option; neither field has a default,
 * so both are needed.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandAction")
data class KmmCommandAction(
    val type: KmmCommandActionType,
    val option: KmmCommandActionOption
)
