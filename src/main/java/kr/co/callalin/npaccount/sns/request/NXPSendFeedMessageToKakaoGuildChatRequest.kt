package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult

/**
 * Sends a feed message (a link into the game) to the messenger chat of a guild.
 */
class NXPSendFeedMessageToKakaoGuildChatRequest(
    playerId: String?,
    gameId: String?,
    receiverMemberKey: String?,
    deepLink: String?,
    guildName: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/sendFeedMessageToKakaoGuildChat.nx")
        setMessageBody(
            mapOf(
                "playerId" to playerId,
                "gameId" to gameId,
                "receiverMemberKey" to receiverMemberKey,
                "deepLink" to deepLink,
                "guildName" to guildName
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPSendKakaoGuildChatFeedMessageResult::class.java)
    }
}
