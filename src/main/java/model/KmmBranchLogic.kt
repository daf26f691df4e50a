/*
 * Serializable branch record; every field has a default, so decoding accepts missing keys.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the encoded type name apart from the Kotlin package.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmBranchLogic")
data class KmmBranchLogic(
    val nextQuestion: String? = null,
    val answers: List<String>? = null,
    val condition: Boolean? = null,
    var reserved: Int = 10,
)
