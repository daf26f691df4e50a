/*
 * Serializable pair of installation file URLs for iOS and Android; either is null when absent.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._InstallationFileURL")
data class InstallationFileUrl(
    val ios: String? = null,
    val android: String? = null
)
