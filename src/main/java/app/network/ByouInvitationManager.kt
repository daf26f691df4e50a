/*
 * Drives the BYOU invitation flow. It validates an invited user through cloud functions, asks for
 * email, name, invite codes or verification codes in dialogs, evaluates screener results, creates
 * participants and maps an invitation to a destination. validateBYOUUser starts a run: it stores
 * the caller's Callback3 in callback and clears pendingCallback, and later prompts, verifications
 * and alert buttons report through that field, often from blocks launched on scope.
 * requestEmailCode keeps a Callback2 in pendingCallback until validateVerificationCode or a failed
 * request consumes it. Several methods share a name, and the nullability of the arguments decides
 * which overload a call reaches. Retries re-prompt until the input is valid, the code matches or
 * the dialog is cancelled.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.KmmInvitedUser
import app.alerts.AppUtils
import app.callback.Callback2
import app.callback.Callback3
import app.model.InvitationDestination
import app.model.RequestType
import io.lorralor.sharedmodule.Platform
import kotlinx.datetime.TimeZone
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.KmmTaskApplication
import model.ParseError
import model.Participant

/**
 * Invitation errors and alerts for the Business Owner flow.
 */
object ByouInvitationManager {

    /**
     * Main-dispatcher scope shared by the whole object. Alert button blocks are not suspend
     * contexts, so they launch their suspend retries on it (checkInviteEmail,
     * validateVerificationCode).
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
        // Only null is rejected. Any non-null object counts as valid, whatever its type.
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
     * The first matching branch wins, so the order of checks decides overlaps. "Invalid code has
     * expired" gives ExpiredCode because "expired" is tested first. "Invalid email" gives
     * InvalidEmail because it contains the substring "valid email". An empty string matches
     * nothing and gives Unknown.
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
            errorMessage.contains("already", ignoreCase = true) ||
                    errorMessage.contains("in use", ignoreCase = true) ||
                    errorMessage.contains("taken", ignoreCase = true) ->
                ErrorType.EmailInUse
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
        if (!isValidContext(context)) return
        
        try {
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
    suspend fun showExpiredCodeToast(context: Any?, userId: String?) {
        if (!isValidContext(context)) return
        // The toast and the resend run on Main. The second argument is forwarded as the email for
        // which a fresh code is requested. On success that request reopens the code-entry popup.
        withContext(Dispatchers.Main) {
            AlertUtils.showToast(
                context,
                TextResolver.get(context, "common_msg_code_expired_new_email_sent"),
                3
            )
            // Passes a null callback, so the outcome reaches the pendingCallback already set.
            requestEmailCode(context, userId, null)
        }
    }

    /**
     * Invalid Code - Let Business Owner Re-enter
     */
    suspend fun showInvalidCodeToast(context: Any?, email: String?) {
        if (!isValidContext(context)) return
        withContext(Dispatchers.Main) {
            AlertUtils.showToast(
                context,
                TextResolver.get(context, "common_text_invalid_code"),
                3
            )
            // With a nullable context and email, this resolves to the internal
            // showErrorPopup(Any?, String?). That overload reopens the code-entry alert, and
            // confirming it runs validateVerificationCode again for the same email.
            showErrorPopup(context, email)
        }
    }

    /**
     * Existing Email - shows the given message, then the error popup again
     */
    suspend fun showExistingEmailToast(context: Any?, message: String, newEmail: String?) {
        if (!isValidContext(context)) return
        withContext(Dispatchers.Main) {
            AlertUtils.showToast(
                context,
                message,
                3
            )
            // Same re-prompt as the invalid-code case. newEmail becomes both the popup message and
            // the email the entered code is checked against.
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

        // Of the three blocks, one reports failure without restart through onInvitationResult and
        // one relaunches the email check on scope. The button they belong to is decided by
        // AlertUtils.showAlert's parameter order.
        withContext(Dispatchers.Main) {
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
            // Same layout as the retry alert, with a fixed existing-business-email text in place
            // of a caller message.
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
            AlertUtils.showAlert(
                activity, null,
                TextResolver.get(activity, "common_msg_application_disqualified"),
                null, TextResolver.ok(activity), null, null, null, null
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
        // Non-null Any and String arguments select this overload over the internal one. The two
        // blocks differ only in the restart flag: one reports (false, false, null), the other
        // (false, true, null), so onInvitationResult can tell a restart of the registration apart
        // from a plain dismissal.
        if (!isValidContext(context)) return
        
        val title = TextResolver.get(context, "common_text_oops")
        
        val message = TextResolver.get(context, "common_msg_email_saved_changed")
         
        withContext(Dispatchers.Main) {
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



    /**
     * Set by validateBYOUUser for each run and invoked as (success, flag, value). The third
     * argument carries the token when verification returns one. The flag is true only in
     * showSuccessPopup. Some paths set it back to null after invoking and others leave it in
     * place.
     */
    private var callback : Callback3? = null
    /**
     * Assigned only when requestEmailCode gets a non-null callback. A null argument (as in the
     * expired-code resend) keeps the earlier one, so the original caller still hears the outcome.
     * It is cleared after a verification result or a failed request.
     */
    private var pendingCallback : Callback2? = null

    /**
     * Overwritten by each startBYOUProcess call with the decoded invitedUser, which is null when
     * the reply carries none.
     */
    var currentInvitedUser : KmmInvitedUser? = null

    /**
     * Used as a Boolean (if and .not()), computed once on first access and then kept for the
     * object's lifetime. Methods with a parameter of the same name shadow it, so
     * validateBYOUScreener uses this.forceNexonLogIn to read the property.
     */
    val forceNexonLogIn by lazy {
        ForceNexonLoginCheck()
    }

    /**
     * The dialog returns a list whose first entry is the email and last entry the name. Null means
     * cancelled and reports failure through callback. A valid email with a non-blank name goes to
     * server validation. A blank name shows the screen-name error, whose retry relaunches this
     * prompt. An invalid email shows a toast and re-prompts at once, with the same arguments.
     */
    internal suspend fun checkInviteEmail(context: Any?,invitedUser: KmmInvitedUser?,screenName : String? ,confirmed : Boolean){
        val placeHolderValues = listOf(
            TextResolver.get(context,"common_text_email"),
            TextResolver.get(context,"common_text_name")
        )

        // The dialog is built and awaited on Main, and only its result returns to the caller's
        // context.
        val validatedInputs = withContext(Dispatchers.Main){
            MultiInputEmailDialog(screenName,context,placeHolderValues)(this)
        }
        when(validatedInputs){
            null -> callback?.invoke(false, false, null)
            else -> {
                if(AlertUtils.isValidEmail(validatedInputs.first())){
                    if(validatedInputs.last().isBlank().not()){
                        handleValidateUserResult(context,validatedInputs.first(), validatedInputs.last(), invitedUser, confirmed)
                    }else{
                        AppUtils.showScreenNameValidationError(context,validatedInputs.last(), retryRun = {
                            scope.launch {
                                checkInviteEmail(context, invitedUser, screenName, confirmed)
                            }
                        })
                    }
                }else{
                    AlertUtils.showToast(context,TextResolver.get(context,"common_text_invalid_email"), 2)
                    checkInviteEmail(context,invitedUser,screenName, confirmed)
                }
            }
        }
    }

    /**
     * Both fields have defaults, so a JSON reply missing message or token still decodes, with
     * nulls.
     */
    @Serializable
    data class EmailCodeVerificationResponse(
        val message: String? = null,
        val token: String? = null,
    )

    /**
     * Shows the invite-code dialog on Main and returns the entered code. Callers treat null as a
     * cancelled dialog and stop.
     */
    internal suspend fun fetchInviteCodeStatus(context: Any?): String? {
        return withContext(Dispatchers.Main) {
            InvitationCodeDialog(context)(this)
        }
    }


    /**
     * Loops until the cloud function answers "match". Any other answer re-opens the code dialog
     * and checks the new code. A thrown error first shows an invalid-code toast and then
     * re-prompts. The only way out with false is a null dialog result. A null invitedUserId fails
     * the !! inside the try, so it goes the thrown-error way.
     */
    private suspend fun validateInviteCode(context: Any?,invitedUserId: String?, inviteCode : String?): Boolean {
        return try{
            val params = mapOf("code" to inviteCode, "invitedUserId" to invitedUserId!!)
            // The reply is compared as a string; only the exact value "match" is accepted.
            when(CloudCalls.parseCloudKMM("validateNEXONBYOUInviteCode", params,RequestType.STRING)){
                "match" -> true
                else -> {
                    val newCode = fetchInviteCodeStatus(context) ?: return false
                    validateInviteCode(context, invitedUserId, newCode)
                }
            }
        }catch (ex: Throwable){
            AlertUtils.showToast(context, TextResolver.get(context, "common_text_invalid_code"), 3)
            val newCode = fetchInviteCodeStatus(context) ?: return false
           validateInviteCode(context,invitedUserId, newCode)
        }
    }

    /**
     * Confirming this popup reports success through callback with flag false and no token.
     */
    private suspend fun showSuccessfullyAppliedPopup(context: Any?) {
        withContext(Dispatchers.Main){
            AlertUtils.showAlert(context,"", TextResolver.get(context,"common_text_successfully_applied"), null, TextResolver.ok(context), null, null, { callback?.invoke(true,false,null)}, null)
        }
    }

    /**
     * A non-null token completes the run through callback with that token. A reply without a token
     * reports success without a value to pendingCallback instead. Both branches clear
     * pendingCallback.
     */
    internal suspend fun validateVerificationCode(context: Any?,code : String?, email: String?) {
        try {
            val result = ByouAccountApi.validateBYOUAccountVerificationCode(email, code)
            if(result != null && result.token != null) {
                callback?.invoke(true, false, result.token)
                pendingCallback = null
            }else{
                pendingCallback?.invoke(true,null)
                pendingCallback = null
            }
        }catch (ex: Throwable){
            // Exact display messages are matched here, unlike the substring checks in
            // resolveError. "code not matched" and "user not found" re-open the code popup.
            // "expired" requests a new code. Any other message is shown as a toast before the
            // popup re-opens.
            when(val displayMessage = AppUtils.getDisplayMessage(ex)){
                "code not matched", "user not found" -> {
                    withContext(Dispatchers.Main){
                        showInvalidCodeToast(context,email)
                    }
                }
                "expired" -> {
                    withContext(Dispatchers.Main){
                        showExpiredCodeToast(context,email)
                    }
                }
                else -> {
                    withContext(Dispatchers.Main){
                        showExistingEmailToast(context,displayMessage,email)
                    }
                }
            }
        }
    }

    /**
     * The email arrives as message: it is shown in the alert and passed back as the email to
     * verify, while the entered text becomes the code. Cancel reports failure through callback
     * directly and leaves pendingCallback unchanged.
     */
    internal suspend fun showErrorPopup(context: Any?,message : String?) {
        withContext(Dispatchers.Main){
            AlertUtils.showSingleInputAlert(context, TextResolver.get(context, "common_text_email_not_verified"),message,
                null, null, null, null,
                cancelText = TextResolver.get(context, "common_text_cancel"),
                confirmText = TextResolver.get(context, "common_text_verify"),
                confirmBlock = {
                    scope.launch {
                        validateVerificationCode(context,it,message)
                    }
                },
                cancelBlock = {
                    callback?.invoke(false,false,null)
                })
        }

    }

    /**
     * callback gets (true, true, null) only when showAlert's result equals true. That same result
     * is returned to the caller.
     */
    internal suspend fun showSuccessPopup(context: Any?): Boolean {
        return withContext(Dispatchers.Main){
            val str = AlertUtils.showAlert(context,"", TextResolver.get(context, "common_msg_email_confirmation_success"),"",
                TextResolver.get(context, "common_text_ok"),
                "")
            if(str == true) callback?.invoke(true,true,null)
            str
        }
    }

    /**
     * The code-entry popup follows only a successful request, since a thrown error jumps straight
     * to the catch.
     */
    internal suspend fun requestEmailCode(context: Any?,email : String?, resultCallback : Callback2?){
        try{
            if(resultCallback != null) pendingCallback = resultCallback
            ByouAccountApi.requestBYOUAccountVerificationCode(email)
            // The code-entry popup opens only after the request succeeded. On failure a toast is
            // shown and the pending callback reports failure.
            showErrorPopup(context, email)
        }catch (ex: Throwable){
            AppUtils.invokeFirebaseErrorCallback(ex)
            withContext(Dispatchers.Main){
                AlertUtils.showToast(context, AppUtils.getDisplayMessage(ex), 2)
            }
            // The failure goes to the stored callback, which may have been set by an earlier call
            // when this one passed null.
            pendingCallback?.invoke(false, null)
            pendingCallback = null
        }
    }

   /**
    * The forceNexonLogIn parameter, not the lazy property, picks between the two cloud functions.
    * Params go through ByouAccountApi.notNullParams before the call.
    */
   suspend fun createBYOUParticipant(invitedUserId : String? , applicationId : String?, campaignGigId : String?, campaignId : String?, forceNexonLogIn : Boolean): Participant {
       val params = ByouAccountApi.notNullParams(mapOf("invitedUserId" to invitedUserId, "applicationId" to applicationId, "campaignGigId" to campaignGigId, "campaignId" to campaignId))

       val call = if (!forceNexonLogIn) CloudCalls.parseCloudKMM("createBYOUParticipant", params, RequestType.JSON_OBJECT)
       else CloudCalls.parseCloudKMM("handleNEXONBYOUParticipant", params, RequestType.JSON_OBJECT)
       // A reply that is not a JSON object ends the call with a Throwable, before decoding or
       // storing.
       val result = call as? JsonObject ?: throw Throwable("no participant created")
       val decoded = CloudCalls.json.decodeFromJsonElement<Participant>(result)
       // The participant is stored in CampaignStore before it is returned.
       return decoded.also { CampaignStore.updateParticipant(it) }
    }

    /**
     * A non-null deepLink alone decides the result, so an unknown link gives NONE even when
     * invitedUser carries a type. Without a link, invitationType decides. For example, "apply"
     * gives GIG while campaignParticipant is null and PROJECT once it is set. A missing type gives
     * NONE.
     */
    fun deepLinkDestination(deepLink : String?, invitedUser : KmmInvitedUser?) : InvitationDestination{
        if (deepLink != null) {
            return when(deepLink){
                "participationInvitation" -> InvitationDestination.PROJECT
                "byouPublic" -> InvitationDestination.GIG
                "applicationInvitation" -> InvitationDestination.GIG
                "participationInvitationAll" -> InvitationDestination.PROJECT
                "interviewInvitation" -> InvitationDestination.INTERVIEW
                else -> InvitationDestination.NONE
            }
        }
        val invitationType = invitedUser?.invitationType
        return if(invitationType != null) {
            when (invitationType) {
                "apply" -> {
                    if (invitedUser?.campaignParticipant == null) InvitationDestination.GIG else InvitationDestination.PROJECT
                }
                "accept" -> InvitationDestination.PROJECT
                "interview" -> InvitationDestination.INTERVIEW
                "publicAccept" -> InvitationDestination.PROJECT
                else -> InvitationDestination.NONE
            }
        }else InvitationDestination.NONE
    }

    /**
     * A null id returns false with no cloud call. Otherwise true only when the reply is an object
     * whose "result" decodes to the string "existing". A missing result or a non-object reply
     * gives false, and a non-string result throws from decoding.
     */
    suspend fun didIAppliedBYOUGig(campaignGigId : String?): Boolean{
        campaignGigId ?: return false
        val params = mapOf("campaignGigId" to campaignGigId)

        val call = CloudCalls.parseCloudKMM("checkGigApplicationHistory", params, RequestType.JSON_OBJECT)

        (call as? JsonObject)?.let {
            val result = it["result"]
            if (result != null) {
                val decoded = CloudCalls.json.decodeFromJsonElement<String>(
                    result
                )
                return decoded == "existing"
            }
        }

        return false
    }

    suspend fun startBYOUProcess(context: Any?,invitedUserId : String?, email : String?, inviteCode : String?, forceNexonLogIn : Boolean): Map<String, Any?> {
        // At least one of inviteCode and invitedUserId is required; email is optional.
        if(inviteCode == null && invitedUserId == null) throw IllegalArgumentException("Missing Params")

        // Only non-null inputs enter params, so the cloud function never receives explicit null
        // entries.
        val params = mutableMapOf<String, String?>()
        if (invitedUserId != null) params["invitedUserId"] = invitedUserId
        if (email != null) params["email"] = email
        if (inviteCode != null) params["inviteCode"] = inviteCode

        val call = CloudCalls.parseCloudKMM("validateAndGetInvitedUser", params, RequestType.JSON_OBJECT)
        (call as? JsonObject).let {
            val invitedUser = it?.get("invitedUser")?.let { invite ->
                CloudCalls.json.decodeFromJsonElement<KmmInvitedUser>(
                    invite
                )
            }
            val sessionToken = it?.get("sessionToken")?.let { token ->
                CloudCalls.json.decodeFromJsonElement<String>(
                    token
                )
            }
            currentInvitedUser = invitedUser

            return ByouAccountApi.notNullParams(mapOf("invitedUser" to invitedUser, "sessionToken" to sessionToken))
        }
    }

    suspend fun validateBYOUScreener(context: Any?,invitedUser: KmmInvitedUser?,participantType : String?, campaignGigId: String?, surveyPackId: String?, completionId: String?,campaignId: String?, forceNexonLogIn: Boolean): Any? {
        // The three ids are required. participantType falls back to "manual", and campaignId and
        // invitedUserId are added only when present.
        if(campaignGigId == null || surveyPackId == null || completionId == null) throw IllegalArgumentException("Missing Params")

        val params = mutableMapOf(
            "campaignGigId" to campaignGigId,
            "surveyPackId" to surveyPackId,
            "completionId" to completionId,
            "participantType" to (participantType ?: "manual")
        )
        if(campaignId != null) params["campaignId"] = campaignId
        invitedUser?.objectId?.let { params["invitedUserId"] = it }

        val call = CloudCalls.parseCloudKMM("validateBYOUScreener", params, RequestType.JSON_OBJECT)
        val response = call as? JsonObject
        val screenerResult = response?.get("screenerResult")?.let{ result -> CloudCalls.json.decodeFromJsonElement<String>(result)}
        val applicationId = response?.get("applicationId")?.let{ appId -> CloudCalls.json.decodeFromJsonElement<String>(appId)}
        val application = response?.get("application")?.let{ app -> CloudCalls.json.decodeFromJsonElement<KmmTaskApplication>(app)}

        // Only an "accepted" result with a decoded, qualified application takes this branch. An
        // "accepted" result without one falls to the when below, where it matches no case and
        // throws "Wrong Screener result".
        if (screenerResult == "accepted" && application != null && application.isQualified){
            // "auto" creates the participant right away. Every other type only shows the applied
            // popup, which reports success through callback.
            if(participantType == "auto") {
                // The top-level applicationId is preferred, and the application's own objectId is
                // the fallback.
                val finalApplicationId = applicationId ?: application.objectId!!
                params["applicationId"] = finalApplicationId
                try {
                    createBYOUParticipant(invitedUser?.objectId,finalApplicationId,campaignGigId, campaignId,forceNexonLogIn)
                    withContext(Dispatchers.Main) { AlertUtils.showToast(context, TextResolver.get(context, "common_msg_participant_selected"), 2) }
                }catch (ex: Throwable){
                    // An error whose display message contains "Max participants" is shown as a
                    // successful application with a contact-later body. Any other error shows its
                    // message with no title.
                    val title = if(AppUtils.getDisplayMessage(ex).contains("Max participants")) TextResolver.get(context, "common_text_successfully_applied") else null
                    val body = if(AppUtils.getDisplayMessage(ex).contains("Max participants")) TextResolver.get(context, "common_msg_application_completed_contact_later") else AppUtils.getDisplayMessage(ex)

                   withContext(Dispatchers.Main){ AlertUtils.showAlert(context,title,body,null,TextResolver.ok(context),null,null,null,null) }
                }
            }else {
                showSuccessfullyAppliedPopup(context)
            }
        }else when(screenerResult){
            "rejected" -> {
                // Logged-out users without a forced Nexon login get a thank-you message instead
                if(invitedUser == null && this.forceNexonLogIn.not()){
                    withContext(Dispatchers.Main) { AlertUtils.showAlert(context,TextResolver.get(context,"common_text_thank_you_for_your_interest_"), TextResolver.get(context,"common_msg_thank_you_apply_other_task"), null, TextResolver.ok(context), null, null, { callback?.invoke(false,false,null)}, null) }
                }else{
                    showSuccessfullyAppliedPopup(context)
                }
            }
            "undecided","partially accepted" -> showSuccessfullyAppliedPopup(context)
            else -> throw IllegalArgumentException("Wrong Screener result")
        }
        // Every path that does not throw returns null. Results reach the UI and callback, not the
        // return value.
        return null
    }

    /**
     * The entry point of a run. It stores resultCallback and drops any pendingCallback from an
     * earlier run before branching. The given name wins over the invited user's userName.
     */
    suspend fun validateBYOUUser(context: Any?,email : String?,userNameCallbackResult : String?,invitedUser : KmmInvitedUser?,confirmed : Boolean,resultCallback: Callback3?) {
        callback = resultCallback
        pendingCallback = null

        val userName = userNameCallbackResult ?: invitedUser?.userName

        // With the forced Nexon login, email checks are skipped entirely and the method always
        // returns after this block.
        if(forceNexonLogIn){
            if(invitedUser != null){
                val completedUser = invitedUser.completedUser
                if(completedUser != null){
                    // A completed invitation must belong to the signed-in user. A different
                    // objectId shows the not-matched alert and reports failure.
                    if(completedUser.objectId == SdkState.myKmmUser?.objectId){
                        callback?.invoke(true, false,null)
                        callback = null
                    }else{
                        withContext(Dispatchers.Main){
                            AlertUtils.showAlert(context,TextResolver.get(context,"common_text_user_not_matched"), TextResolver.get(context,"common_msg_invited_user_and_logged_out"), null, TextResolver.ok(context), null, null, null, null)
                        }
                        callback?.invoke(false, false,null)
                        callback = null
                    }
                }else{
                    // With no completed user, the invite code decides. A cancelled dialog reports
                    // failure, and otherwise validateInviteCode's final answer is reported.
                    val inviteCode = fetchInviteCodeStatus(context)
                    if(inviteCode == null){
                        callback?.invoke(false, false,null)
                        callback = null
                        return
                    }
                    val result = validateInviteCode(context,invitedUser.objectId, inviteCode)
                    callback?.invoke(result, false,null)
                    callback = null
                }
            }else{
                callback?.invoke(true, false,null)
                callback = null
            }
            return
        }

        // A valid email goes straight to server validation without any prompt.
        if (!email.isNullOrBlank() && AlertUtils.isValidEmail(email)) {
            handleValidateUserResult(context,email, userName, invitedUser, confirmed)
        }else if(invitedUser != null){
            val myKmmUser = SdkState.myKmmUser
            // Anonymous users always get the email and name prompt, whatever the invitation says.
            if(myKmmUser != null && myKmmUser.isAnonymous){
                checkInviteEmail(context,invitedUser, userName, confirmed)
            }else{
                if (invitedUser.skipEmailCheck) {
                    callback?.invoke(true, false,null)
                    callback = null
                } else {
                    if (invitedUser.email != null) {
                        // The invited email is compared with the signed-in user's email. When no
                        // user is signed in, that value is null, so a non-null invited email falls
                        // to the prompt.
                        when (invitedUser.email) {
                            SdkState.myKmmUser?.email -> {
                                callback?.invoke(true, false,null)
                                callback = null
                            }
                            else -> {
                                checkInviteEmail(context,invitedUser, userName, confirmed)
                            }
                        }
                    } else {
                        // No invited email means nothing to check, so the run succeeds. Here
                        // callback is not reset to null.
                        callback?.invoke(true, false,null)
                    }
                }
            }
        }else {
            val myKmmUser = SdkState.myKmmUser
            // Without an email or invited user, only an anonymous user is prompted; any other user
            // succeeds at once.
            if(myKmmUser != null && myKmmUser.isAnonymous){
                checkInviteEmail(context,invitedUser, userName, confirmed)
            }else callback?.invoke(true, false,null)
        }
    }

    /**
     * A failure whose exception has no message reports false through callback. Otherwise the
     * message must be ParseError JSON; if it is not, the inner catch shows a toast and reports
     * false.
     */
    private suspend fun handleValidateUserResult(context: Any?,email : String?, screenName : String?, invitedUser: KmmInvitedUser?, confirmed: Boolean) {
        val params = mutableMapOf<String,String>()
        // invitedUserId, email and screenName are added only when present. Locale and time zone id
        // are sent on every call.
        if(invitedUser?.objectId != null) params["invitedUserId"] = invitedUser.objectId!!
        if (email != null) params["email"] = email
        if (screenName != null) params["screenName"] = screenName
        params["deviceLocale"] = Platform.locale
        params["timeZoneStr"] = TimeZone.currentSystemDefault().id


        try {
            // Success is any completed call, since the reply is not read. callback stays set after
            // reporting success.
            CloudCalls.parseCloudKMM("validateBYOUUser", params,RequestType.NONE)
            callback?.invoke(true, false,null)
        }catch (ex: Throwable){
            val message = ex.message ?: run {
                callback?.invoke(false, false,null)
                return
            }
            try {
                CloudCalls.json.decodeFromString<ParseError>(message).also {
                    // Codes 2/51 and 9 do not invoke callback here: they re-prompt for the email.
                    // 5/7/8/40/41 show an alert whose buttons end the flow with failure.
                    when {
                        (it.code == 1) -> {
                            withContext(Dispatchers.Main){ AlertUtils.showToast(context,it.error, 2) }
                            callback?.invoke(false, false,null)
                        }
                        (it.code == 2 || it.code == 51) -> {
                            withContext(Dispatchers.Main){ AlertUtils.showAlert(context,it.error, null, null, TextResolver.ok(context), null, null, { scope.launch { checkInviteEmail(context,invitedUser,screenName,confirmed) } }, null) }
                        }
                        (it.code == 3 || it.code == 6) -> {
                            // The named argument resultCallback selects the internal
                            // requestEmailCode. The wrapper turns the verification outcome into
                            // callback(success, false, null). A verification that returns a token
                            // reports through callback directly instead. Without an email there is
                            // nothing to verify, so the run fails.
                            if (email != null) requestEmailCode(context, email, resultCallback = { success, _ -> callback?.invoke(success, false, null) })
                            else callback?.invoke(false, false,null)
                        }
                        (it.code == 9) -> {
                            withContext(Dispatchers.Main){ checkInviteEmail(context,invitedUser,screenName,confirmed) }
                        }
                        (it.code == 5 || it.code == 7 || it.code == 8 || it.code == 40 || it.code == 41) -> {
                            // The extra button reads "log in" for anonymous users and "logout"
                            // otherwise. Both blocks report the same failure.
                            val cancelTitle = if (SdkState.myKmmUser?.isAnonymous == true) TextResolver.get(context,"common_text_log_in") else TextResolver.get(context,"common_text_logout")
                            withContext(Dispatchers.Main){ AlertUtils.showAlert(context,it.error,null,cancelTitle,TextResolver.ok(context),null,{ callback?.invoke(false, false,null) },{ callback?.invoke(false, false,null) },null) }
                        }
                        else -> {
                            withContext(Dispatchers.Main){ AlertUtils.showToast(context,it.error, 2) }
                            callback?.invoke(false, false,null)
                        }
                    }
                }
            }catch (error: Throwable){
                // Reached when the message is not ParseError JSON, or when a branch above throws.
                withContext(Dispatchers.Main){ AlertUtils.showToast(context, AppUtils.getDisplayMessage(error), 2) }
                callback?.invoke(false, false,null)
            }
        }
    }
}
