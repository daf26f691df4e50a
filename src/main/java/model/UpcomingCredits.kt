/*
 * Groups four optional TotalEarnings values, one per field, into a serializable record where each
 * absent key decodes to null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._UpcomingCredits")
data class UpcomingCredits(
    val bank: TotalEarnings? = null,
    val other: TotalEarnings? = null,
    val paypal: TotalEarnings? = null,
    val amazon: TotalEarnings? = null
) {
    companion object {}

    /**
     * Output is labelled _UpcomingCredits, matching the serial name's suffix rather than the
     * Kotlin class name.
     */
    override fun toString(): String {
        return "_UpcomingCredits(bank=$bank, other=$other, paypal=$paypal, amazon=$amazon)"
    }
}
