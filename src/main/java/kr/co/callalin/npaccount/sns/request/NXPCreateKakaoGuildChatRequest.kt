package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult

/**
 * Creates the messenger chat of a guild (the game's id of it) as the player, with its first message.
 */
class NXPCreateKakaoGuildChatRequest(
    gameId: String?,
    receiverMemberKey: String?,
    playerId: String?,
    message: String?,
    guildImageUrl: String?,
    nickname: String?,
    metaTitle: String?,
    metaDescription: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/createKakaoGuildChat.nx")
        setMessageBody(
            mapOf(
                "gameId" to gameId,
                "receiverMemberKey" to receiverMemberKey,
                "playerId" to playerId,
                "message" to message,
                "guildImageUrl" to guildImageUrl,
                "nickname" to nickname,
                "metaTitle" to metaTitle,
                "metaDescription" to metaDescription
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPCreateKakaoGuildChatResult::class.java)
    }
}
