/*
 * Pairs the email and member ID of a pending sign-up user.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

data class NUIPendingSignUpUser (
    val email: String,
    val memberID: String
)
