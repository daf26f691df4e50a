/*
 * Serializable pair of optional android and ios TestSettingDetail values, each null when not
 * given.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._TestAppSettingOS")
data class _TestAppSettingOS(
    val android: TestSettingDetail? = null,
    val ios: TestSettingDetail? = null
)
