/*
 * Serializable holder for an optional list of possible strings and an optional correct string.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields missing from the input decode as null through their defaults.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSpellCheck")
data class KmmSpellCheck(
    val possible: List<String>? = null,
    val correct: String? = null
)
