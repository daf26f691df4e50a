/*
 * Serializable data holder with an optional nexonId and an optional KmmUser, both defaulting to
 * null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name independently of this class's package.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmNEXONPhoneAuth")
data class KmmNEXONPhoneAuth(val nexonId: String? = null, val user: KmmUser? = null): ParseObject()
