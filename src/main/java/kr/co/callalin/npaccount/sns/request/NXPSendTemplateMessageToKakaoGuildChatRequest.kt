package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult

/**
 * Sends a message made from a template and its arguments to the messenger chat of a guild.
 */
class NXPSendTemplateMessageToKakaoGuildChatRequest(
    playerId: String?,
    gameId: String?,
    receiverMemberKey: String?,
    messageArguments: Map<String,
    String>?,
    templateId: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/sendTemplateMessageToKakaoGuildChat.nx")
        setMessageBody(
            mapOf(
                "playerId" to playerId,
                "gameId" to gameId,
                "receiverMemberKey" to receiverMemberKey,
                "messageArguments" to messageArguments,
                "templateId" to templateId
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPSendKakaoGuildChatTemplateMessageResult::class.java)
    }
}
