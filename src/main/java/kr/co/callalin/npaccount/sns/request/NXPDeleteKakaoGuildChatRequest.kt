package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult

/**
 * Deletes the messenger chat of a guild.
 */
class NXPDeleteKakaoGuildChatRequest(
    playerId: String?,
    gameId: String?,
    receiverMemberKey: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/deleteKakaoGuildChat.nx")
        setMessageBody(
            mapOf(
                "playerId" to playerId,
                "gameId" to gameId,
                "receiverMemberKey" to receiverMemberKey
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPDeleteKakaoGuildChatResult::class.java)
    }
}
