package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.KmmInvitedUser

/**
 * Invitation errors and alerts for the Business Owner flow.
 */
object ByouInvitationManager {

    /**
     * Alert button callbacks are not suspend functions, so they start checkInviteEmail on this
     * scope. It belongs to the object and is never cancelled here.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Result callback of the invitation flow: (success, restart, message).
     */
    var onInvitationResult: ((Boolean, Boolean, String?) -> Unit)? = null

    /**
     * Forwards an email check result to [onInvitationResult] without a restart.
     */
    val onEmailResult: (Boolean, String?) -> Unit = { success, message ->
        onInvitationResult?.invoke(success, false, message)
    }

    /**
     * Check if context is valid for showing UI
     */
    fun isValidContext(context: Any?): Boolean {
        // Only null fails. Any non-null object is accepted, so for Kotlin callers passing a
        // non-null Any this check always passes.
        if (context == null) return false
        return true
    }

    // ================================================
    // Enum: Invitation Error Types
    // ================================================
    enum class ErrorType {
        EmailInUse,           // "Email already registered"
        InvalidEmail,         // "Invalid email address"
        UserNotFound,         // "User not found"
        EmailMismatch,        // "Email doesn't match invitation"
        ExpiredCode,          // "Invitation code expired"
        InvalidCode,          // "Invalid or incorrect code"
        NetworkError,         // "Network error - try again"
        Unknown               // "Something went wrong"
    }

    /**
     * Branches are checked top to bottom and the first match wins, so order decides overlaps:
     * "Invalid code expired" gives ExpiredCode, and "Code already used" gives EmailInUse. An empty
     * message matches nothing and gives Unknown.
     */
    fun resolveError(errorMessage: String): ErrorType {
        return when {
            errorMessage.contains("expired", ignoreCase = true) ->
                ErrorType.ExpiredCode
            errorMessage.contains("incorrect", ignoreCase = true) ||
                    errorMessage.contains("invalid code", ignoreCase = true) ->
                ErrorType.InvalidCode
            errorMessage.contains("doesn't match", ignoreCase = true) ||
                    errorMessage.contains("wrong email", ignoreCase = true) ||
                    errorMessage.contains("email mismatch", ignoreCase = true) ->
                ErrorType.EmailMismatch
            // "already", "in use" and "taken" match anywhere in the text, not just in messages
            // about email.
            errorMessage.contains("already", ignoreCase = true) ||
                    errorMessage.contains("in use", ignoreCase = true) ||
                    errorMessage.contains("taken", ignoreCase = true) ->
                ErrorType.EmailInUse
            // "Invalid email" contains "valid email", so it lands here. "Invalid code" does not,
            // and was already taken above.
            errorMessage.contains("format", ignoreCase = true) ||
                    errorMessage.contains("valid email", ignoreCase = true) ->
                ErrorType.InvalidEmail
            errorMessage.contains("not found", ignoreCase = true) ->
                ErrorType.UserNotFound
            errorMessage.contains("network", ignoreCase = true) ||
                    errorMessage.contains("internet", ignoreCase = true) ->
                ErrorType.NetworkError
            else -> ErrorType.Unknown
        }
    }

    // ================================================
    // PUBLIC API
    // ================================================
    
    /**
     * Fetch full invited user details
     */
    suspend fun fetchInvitedUserDetails(
        context: Any,
        userId: String,
        onResult: (Boolean, KmmInvitedUser?, String?) -> Unit
    ) {
        // This always reports failure with no user.
        onResult(false, null, "Not implemented in PlatformActivity fully")
    }

    /**
     * Verify invitation code
     */
    suspend fun checkInviteCode(
        context: Any,
        userId: String,
        email: String,
        code: String,
        onResult: (Boolean, KmmInvitedUser?, String?) -> Unit
    ) {
         onResult(false, null, "Not implemented")
    }

    /**
     * Send verification code to email
     */
    suspend fun requestEmailCode(
        context: Any,
        email: String,
        onResult: ((Boolean, Boolean?, String?) -> Unit)?
    ) {
        // Returns without calling onResult, so the caller gets no answer in this case.
        if (!isValidContext(context)) return
        
        try {
            // Reports success at once. If the callback itself throws, it is called again with
            // failure and that exception's message.
            onResult?.invoke(true, false, null)
        } catch (error: Exception) {
            onResult?.invoke(false, false, error.message)
        }
    }

    /**
     * Verify email OTP or link
     */
    suspend fun verifyEmail(
        context: Any,
        email: String,
        code: String,
        allowNameMatch: Boolean,
        onResult: (Boolean, KmmInvitedUser?, String?) -> Unit
    ) {
         onResult(false, null, "Not implemented")
    }

    /**
     * Check if new email exists
     */
    suspend fun checkInviteEmail(
        context: Any,
        invitedUser: KmmInvitedUser,
        newEmail: String,
        allowNameMatch: Boolean
    ) {
         if (!isValidContext(context)) return
    }

    // ================================================
    // ALERT ACTIONS
    // ================================================

    /**
     * Expired Code - Resend new email
     */
    suspend fun showExpiredCodeToast(context: Any, userId: String) {
        if (!isValidContext(context)) return
        // The toast and the follow-up call both run on the main dispatcher, with the toast shown
        // first.
        withContext(Dispatchers.Main) {
            AlertUtils.showToast(
                context,
                TextResolver.get(context, "common_msg_code_expired_new_email_sent"),
                3
            )
            // Passes a null callback, so the outcome of this request reaches no one.
            requestEmailCode(context, userId, null)
        }
    }

    /**
     * Invalid Code - Let Business Owner Re-enter
     */
    suspend fun showInvalidCodeToast(context: Any, email: String) {
        if (!isValidContext(context)) return
        withContext(Dispatchers.Main) {
            AlertUtils.showToast(
                context,
                TextResolver.get(context, "common_text_invalid_code"),
                3
            )
            // The popup follows the toast. This waits until the popup call returns.
            showErrorPopup(context, email)
        }
    }

    /**
     * Existing Email - shows the given message, then the error popup again
     */
    suspend fun showExistingEmailToast(context: Any, message: String, newEmail: String) {
        if (!isValidContext(context)) return
        withContext(Dispatchers.Main) {
            AlertUtils.showToast(
                context,
                message,
                3
            )
            showErrorPopup(context, newEmail)
        }
    }

    /**
     * Generic Errors
     */
    suspend fun showErrorToast(context: Any, message: String) {
        if (!isValidContext(context)) return
        withContext(Dispatchers.Main) {
            AlertUtils.showToast(
                context,
                message,
                3
            )
        }
    }

    /**
     * User Not Matched
     */
     suspend fun showUserNotMatchedAlert(context: Any) {
         if (!isValidContext(context)) return
         withContext(Dispatchers.Main) {
             AlertUtils.showAlert(
                 context,
                 null,
                 TextResolver.get(context, "common_msg_complete_user_not_matched"),
                 null,
                 TextResolver.ok(context),
                 null,
                 null,
                 null,
                 null
             )
         }
    }

    /**
     * Email check failed with the given message; confirming retries the check
     */
    private suspend fun showRetryEmailAlert(
        activity: Any,
        message: String,
        invitedUser: KmmInvitedUser,
        newEmail: String,
        allowNameMatch: Boolean
    ) {
        if (!isValidContext(activity)) return

        withContext(Dispatchers.Main) {
            // The first callback reports a failure without restart. The second relaunches
            // checkInviteEmail with the same arguments, so the user can retry as often as they
            // confirm.
            AlertUtils.showAlert(
                activity,
                null,
                message,
                null,
                TextResolver.confirm(activity),
                null,
                { onInvitationResult?.invoke(false, false, null) },
                { scope.launch { checkInviteEmail(activity, invitedUser, newEmail, allowNameMatch) } },
                {}
            )
        }
    }
    
    /**
     * Existing Business Email; confirming retries the check
     */
    private suspend fun showExistingEmailAlert(
        activity: Any,
        invitedUser: KmmInvitedUser,
        newEmail: String,
        allowNameMatch: Boolean
    ) {
        if (!isValidContext(activity)) return
        
        withContext(Dispatchers.Main) {
            // Same retry wiring as showRetryEmailAlert, but with a fixed message instead of one
            // passed in.
            AlertUtils.showAlert(
                activity,
                null,
                TextResolver.get(activity, "common_msg_existing_biz_email_try_again"),
                null,
                TextResolver.confirm(activity),
                null,
                { onInvitationResult?.invoke(false, false, null) },
                { scope.launch { checkInviteEmail(activity, invitedUser, newEmail, allowNameMatch) } },
                {}
            )
        }
    }
    
    /**
     * Disqualified application
     */
    private suspend fun showDisqualifiedAlert(activity: Any) {
        if (!isValidContext(activity)) return
        
        withContext(Dispatchers.Main) {
            // Only the message is named, so every other argument keeps the default that AlertUtils
            // declares.
            AlertUtils.showAlert(
                activity,
                message = TextResolver.get(activity, "common_msg_application_disqualified")
            )
        }
    }
    
    /**
     * Error popup offering to restart the registration
     */
    suspend fun showErrorPopup(
        context: Any,
        userId: String
    ) {
        if (!isValidContext(context)) return
        
        // Both texts are resolved on the caller's dispatcher before switching to Main. Only the
        // alert itself is shown on Main.
        val title = TextResolver.get(context, "common_text_oops")
        
        val message = TextResolver.get(context, "common_msg_email_saved_changed")
         
        withContext(Dispatchers.Main) {
            // The first callback ends the flow without a restart. The second ends it with restart
            // set to true.
            AlertUtils.showAlert(
                context,
                title,
                message,
                TextResolver.get(context, "common_btn_resend"),
                TextResolver.get(context, "common_btn_restart_registration"),
                null,
                { onInvitationResult?.invoke(false, false, null) },
                { onInvitationResult?.invoke(false, true, null) },
                {}
            )
        }
    }

}
