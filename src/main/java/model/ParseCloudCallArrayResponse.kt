/*
 * Decodes a response whose result is an untyped JSON array, left unparsed, or null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
@SerialName("io.lorralor.sharedmodule.model.ParseCloudCallArrayResponse")
data class ParseCloudCallArrayResponse(
    val result: JsonArray?
)
