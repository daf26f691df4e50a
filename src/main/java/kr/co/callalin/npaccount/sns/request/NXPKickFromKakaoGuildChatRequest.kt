package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult

/**
 * Removes a member (receiverMemberKey) from the messenger chat of a guild.
 */
class NXPKickFromKakaoGuildChatRequest(
    playerId: String?,
    gameId: String?,
    receiverMemberKey: String?,
    blockMessage: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/kickFromKakaoGuildChat.nx")
        setMessageBody(
            mapOf(
                "playerId" to playerId,
                "gameId" to gameId,
                "receiverMemberKey" to receiverMemberKey,
                "blockMessage" to blockMessage
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPRemoveKakaoGuildChatUserResult::class.java)
    }
}
