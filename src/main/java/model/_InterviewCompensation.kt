/*
 * Serializable pair of an optional currency string and a compensation amount that defaults to
 * zero.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._InterviewCompensation")
data class _InterviewCompensation(
        val currency: String? = null,
        val compensation: Float = 0.0f
)
