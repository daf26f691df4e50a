package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult

/**
 * Updates the member's profile (game user id and nickname) in the messenger chat of a guild.
 */
class NXPUpdateKakaoGuildChatProfileRequest(
    playerId: String?,
    gameId: String?,
    receiverMemberKey: String?,
    guid: String?,
    nickname: String?
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/updateKakaoGuildChatProfile.nx")
        setMessageBody(
            mapOf(
                "playerId" to playerId,
                "gameId" to gameId,
                "receiverMemberKey" to receiverMemberKey,
                "guid" to guid,
                "nickname" to nickname
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPUpdateKakaoGuildChatProfileResult::class.java)
    }
}
