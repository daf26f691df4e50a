/*
 * Serializable compensation breakdown with every field optional, which sums the amounts of its
 * optional entries once, at construction.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._CompensationDetail")
internal data class _CompensationDetail(
    val currency: String? = null,
    val required: Compensation? = null,
    val optional: List<Compensation>? = null,
    val total: Compensation? = null,
    val interviewCompensation: Compensation? = null,
) {
    /**
     * Stays 0 when optional is null or empty.
     */
    var totalOptionalCompensation: Float = 0f

    // Adds up the amounts of all optional compensations
    init {
        // Amounts are strings, and missing or unparsable ones count as 0, so "12.5" plus "abc"
        // gives 12.5.
        optional?.forEach { compensation ->
            totalOptionalCompensation += compensation.compensation?.toFloatOrNull() ?: 0f
        }
    }
}
