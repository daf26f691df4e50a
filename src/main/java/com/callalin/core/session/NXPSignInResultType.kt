package com.callalin.core.session

/**
 * How the last sign-in ended for the account: plain, linked to a platform account, or changed to
 * another account.
 */
enum class NXPSignInResultType(val value: Int) {
    None(0),
    Linked(1),
    Changed(2),
}
