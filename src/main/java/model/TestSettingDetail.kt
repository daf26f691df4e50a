/*
 * Serializable holder of an optional type and URL, both null when absent from the input.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._TestSettiongDetail")
data class TestSettingDetail(
    val type: String? = null,
    val url: String? = null
) {

    /**
     * The output names the short form of the serial name, not the class name.
     */
    override fun toString(): String {
        return "_TestSettiongDetail(type=$type, url=$url)"
    }

}
