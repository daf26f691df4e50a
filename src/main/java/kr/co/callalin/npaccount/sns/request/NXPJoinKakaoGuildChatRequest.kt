package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult

/**
 * Joins the player to the messenger chat of a guild.
 */
class NXPJoinKakaoGuildChatRequest(
    playerId: String?,
    gameId: String?,
    receiverMemberKey: String?,
    privacyPolicy: String?,
    needRegister: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/joinKakaoGuildChat.nx")
        setMessageBody(
            mapOf(
                "playerId" to playerId,
                "gameId" to gameId,
                "receiverMemberKey" to receiverMemberKey,
                "privacyPolicy" to privacyPolicy,
                "needRegister" to needRegister
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPJoinKakaoGuildChatResult::class.java)
    }
}
