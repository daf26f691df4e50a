/*
 * Serializable holder for an optional user, campaign, participant, PIN and user code, plus an
 * expiry that defaults to zero.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name set below is used as this type's serialized name instead of its Kotlin package
 * path.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmAppTestUserCode")
data class KmmAppTestUserCode(

    val user: User? = null,
    val campaign: Campaign? = null,
    val participant: Participant? = null,
    val expires: Long = 0,
    val pin: String? = null,
    val userCode: String? = null

) : BaseObject()
