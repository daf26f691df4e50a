/*
 * Models a cloud call reply whose result field holds a JSON object, or null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse")
public data class ParseCloudCallObjectResponse(val result: JsonObject?)
