package kr.co.callalin.npaccount.auth.result.internal.model

/**
 * The penalty behind an NsrrsCommonBlock answer, as the platform reports it.
 */
class NsrrsPenaltyInfo {
    @JvmField
    var type: Int = 0
}
