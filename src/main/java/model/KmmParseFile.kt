package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *  Parse File ADT
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmParseFile")
data class KmmParseFile(
    val url: String? = null,
)
