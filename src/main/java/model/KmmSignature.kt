/*
 * Serializable model carrying an optional user, inheriting from BaseObject.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name stays the same even if the package is renamed.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSignature")
data class KmmSignature(
    val user: User? = null
) : BaseObject()
