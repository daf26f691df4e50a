/*
 * Holds one serializable chat message with an optional sender, recipient, text, edited text, media
 * and session.
 */
package model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding accepts input that omits any of them.
 */
@Serializable
data class KmmChatObject(
    val fromUser: User? = null,
    val toUser: User? = null,
    val text: String? = null,
    val editedText: String? = null,
    val originalCreatedAt: KmmParseDate? = null,
    val chatSession: KmmChatSession? = null,
    val token: String? = null,
    val profileName: String? = null,
    val media: KmmParseFile? = null,
    val mediaType: String? = null
) : BaseObject()
