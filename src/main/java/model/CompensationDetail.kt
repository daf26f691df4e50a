/*
 * Holds the serialized compensation figures and, at construction, sums the optional amounts into a
 * float total.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._CompensationDetail")
data class CompensationDetail(
    val currency: String? = null,
    val required: Compensation? = null,
    val optional: List<Compensation>? = null,
    val total: Compensation? = null,
    val interviewCompensation: Compensation? = null
) {
    var totalOptionalCompensation: Float = 0f

    init {
        // Amounts that are null or fail to parse count as zero, so "10", "abc" and null sum to 10.
        this.optional?.forEach { it ->
            totalOptionalCompensation += it.compensation?.toFloatOrNull() ?: 0f
        }
    }

    /**
     * Prints the serial name's class prefix and leaves out the computed total.
     */
    override fun toString(): String =
        "_CompensationDetail(currency=$currency, required=$required, optional=$optional, total=$total, interviewCompensation=$interviewCompensation)"
}
