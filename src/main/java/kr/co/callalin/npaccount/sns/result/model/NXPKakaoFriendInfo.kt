package kr.co.callalin.npaccount.sns.result.model

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo

/**
 * A messenger friend linked to a game account, with the game's meta info of that account.
 */
class NXPKakaoFriendInfo : NXPKakaoUserInfo() {
    @JvmField var metaList: List<NXPGameMetaInfo>? = null
}
