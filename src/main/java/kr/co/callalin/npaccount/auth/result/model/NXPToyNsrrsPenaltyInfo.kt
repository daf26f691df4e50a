package kr.co.callalin.npaccount.auth.result.model

/**
 * The penalty of a blocked user (NsrrsCommonBlock), as the game gets it with the initial info.
 */
class NXPToyNsrrsPenaltyInfo(@JvmField val type: Int)
