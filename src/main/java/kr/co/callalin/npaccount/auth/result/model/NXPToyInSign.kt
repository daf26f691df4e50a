package kr.co.callalin.npaccount.auth.result.model

/**
 * The sign-up settings of the service (EnterToy's insign): 1 offers the simple sign-up.
 */
class NXPToyInSign {
    @JvmField
    var useArenaSimpleSignup: Int = 0

    @JvmField
    var useKrpcSimpleSignup: Int = 0
}
