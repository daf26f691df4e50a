package kr.co.callalin.npaccount.auth.result.model

/**
 * The Nexon membership behind a signed-in user, when it has one.
 */
class NexonUserInfo {
    @JvmField
    var NexonSN: Long = 0

    @JvmField
    var MainAuthLevel: Int = 0

    @JvmField
    var NickName: String? = null
}
