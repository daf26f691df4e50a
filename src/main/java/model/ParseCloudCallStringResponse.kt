/*
 * Models a cloud call reply whose result field holds a string, or null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.ParseCloudCallStringResponse")
data class ParseCloudCallStringResponse(val result: String?)
