package kr.co.callalin.npaccount.auth.result.model

/**
 * An account that signed in on this device: the login types linked to it, when it was last used
 * and its e-mail.
 */
class NXPToyLoginHistory {
    @JvmField
    var memTypes: List<Int>? = null

    @JvmField
    var lastAccessDate: String? = null

    @JvmField
    var email: String? = null
}
