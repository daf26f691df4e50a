package kr.co.callalin.npaccount.setting

/**
 * The SDK's options: which game-security library runs, and whether the sign-in screens show the
 * Nexon CI image in place of their text title.
 */
class NPOptions {
    var isNgsmEnabled: Boolean = false
    var isNgsxEnabled: Boolean = false
    private var useNexonCI: Boolean = false

    fun useNexonCI(): Boolean = useNexonCI
}
