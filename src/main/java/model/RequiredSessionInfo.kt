/*
 * Serializable session timing requirements; every field has a default, so input missing any key
 * still decodes.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName string, not this Kotlin package, becomes the serialized type name.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model._RequiredSessionInfo")
data class _RequiredSessionInfo(
    val startTime: Long = 0,
    val endTime: Long = 0,
    val sessionCheckType: String? = null,
    val requireTotalTime: String? = null,
    val requiredDailyTime: List<Map<String, String>>? = null
)
