/*
 * Holds a serializable push alert payload; every field has a default, so missing keys decode to
 * null or a zero badge.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._APS")
data class ApsPayload(
    val alert: String? = null,
    val badge: Int = 0,
    val category: String? = null,
    val sound: String? = null
) {

    /**
     * Labels the output "_APS" instead of the class name, matching the last segment of the serial
     * name.
     */
    override fun toString(): String {
        return "_APS(alert=$alert, badge=$badge, category=$category, sound=$sound)"
    }
}
