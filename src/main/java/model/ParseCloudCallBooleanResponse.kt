/*
 * Decodes a response whose result is a required, non-null Boolean value.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.ParseCloudCallBooleanResponse")
data class ParseCloudCallBooleanResponse(
    val result: Boolean
)
