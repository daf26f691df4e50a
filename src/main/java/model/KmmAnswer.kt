/*
 * Serializable question id and answers, both defaulting to null when absent.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAnswer (var questionId: String? = null, var answers: List<String>? = null)
