package kr.co.callalin.npaccount.auth.account

import android.app.Activity

/**
 * The signed-in user's account of one environment (arena, KRPC), which deletes itself.
 */
interface Account {
    fun delete(activity: Activity, callback: AccountDeletionCallback)
}

/**
 * The end of an account deletion: null when the account is deleted, else the error.
 */
fun interface AccountDeletionCallback {
    fun onResult(error: com.callalin.platform.auth.model.NXPAuthError?)
}

/**
 * The texts of the alert that asks the user to confirm an account deletion.
 */
interface AccountDeletionAlertInfo {
    val title: String
    val updateIntervalText: String
    val currentPlayingGamesText: String
    val description: String
    val highlightedText: String
    val questionText: String
    val warningText: String
    val cancelButtonText: String
    val confirmButtonText: String
}
