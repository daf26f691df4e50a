/*
 * Serializable rule: a missing activationTime decodes as 0, activationSession as 1.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class _TriggerRule(
    val type: String? = null,
    val activationTime: Int = 0,    //  0
    val activationSession: Int = 1  //  1
)
