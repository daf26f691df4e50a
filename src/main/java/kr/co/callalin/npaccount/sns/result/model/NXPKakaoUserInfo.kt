package kr.co.callalin.npaccount.sns.result.model

/**
 * The messenger user of the signed-in account: npsn and guid of the game account, the messenger's
 * ids, profile and message allowances, as the provider gives them.
 */
open class NXPKakaoUserInfo {
    @JvmField var guid: String? = null
    @JvmField var npsn: Long = 0
    @JvmField var playerId: String? = null
    @JvmField var memberKey: String? = null
    @JvmField var nickname: String? = null
    @JvmField var profileImageUrl: String? = null
    @JvmField var thumbnailImageUrl: String? = null
    @JvmField var isAllowedMessage: Boolean = false
    @JvmField var remainingInviteCount: Int = 0
    @JvmField var remainingGroupMessageCount: Int = 0
    @JvmField var accessToken: String? = null
}
