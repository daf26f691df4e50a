/*
 * Serializable record of a task's compensation, with every field an optional string defaulting to
 * null, and a toString showing the serialized name.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._Compensation")
data class Compensation(
    val type: String? = null,
    val currency: String? = null,
    val compensation: String? = null
) {
    // String form uses the serialized type name.
    override fun toString(): String =
        "_Compensation(type=$type, currency=$currency, compensation=$compensation)"
}
