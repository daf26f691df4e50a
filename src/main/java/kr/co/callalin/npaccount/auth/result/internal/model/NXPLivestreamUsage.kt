/*
 * Holds one integer flag, useIM, as an immutable value.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLivestreamUsage(
    val useIM: Int
)
