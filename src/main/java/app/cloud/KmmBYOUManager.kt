/*
 * Runs the client side of an invitation onboarding flow. startBYOUProcess resolves the invited
 * user from the server. validateBYOUUser decides whether the current user may continue, asking for
 * email and screen name, invite codes or emailed verification codes when needed.
 * validateBYOUScreener submits a screener result and may create a campaign participant.
 * validateBYOUUser stores the caller's callback in the shared resultCallback field, and later
 * prompts and server replies, often relaunched in scope, report through that field, so starting a
 * second flow replaces the first one's callback. Server calls go through ApiClient.parseCloudKMM,
 * and dialogs and toasts are mostly switched onto Dispatchers.Main.
 */
package app.cloud

import app.kmm.ui.CapitalizationMode
import app.kmm.ui.InputType
import app.kmm.util.KmmCommonUtil
import app.kmm.util.KmmUtility
import app.kmm.util.ResourceStrings
import kotlinx.coroutines.launch
import model.BYOUDataProcessType
import model.KmmInvitedUser
import app.interview.status.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.KmmCampaignParticipant
import model.KmmTaskApplication
import model.ParseError
import types.DeepLinkType
import types.ResponseType

/**
 * Manager for the BYOU flow: email verification prompts, toasts and alerts.
 */
object KmmBYOUManager {


    /**
     * Shows an alert with a cancel button via KmmUtility.
     */
    private suspend fun Any.showAlertCoroutine(message: String, okText: String) {
        KmmUtility.showAlert(this, null, message, ResourceStrings.cancel(this), okText, null, {}, {}, {})
    }

    /**
     * Shows a toast, then the verification message.
     */
    private suspend fun Any.showToastThenVerify(success: String, failure: String, ) {
        KmmUtility.showToast(this, success, 3)
        showVerificationMessage(this, failure)
    }

    private suspend fun Any.showToastOnly(message: String) {
        KmmUtility.showToast(this, message, 3)
    }

    private suspend fun Any.showErrorToast(throwable: Throwable) {
        val message = KmmCommonUtil.getDisplayMessage(throwable)
        KmmUtility.showToast(this, message, 3)
    }

    /**
     * Shows the error as a toast, then reports a failed result to the callback.
     */
    private suspend fun Any.showErrorToastAndFail(throwable: Throwable) {
        val message = KmmCommonUtil.getDisplayMessage(throwable)
        KmmUtility.showToast(this, message, 3)
        // Every resultCallback call in this object passes false as its second argument. Only the
        // first flag (success) and the third value (a token or null) vary.
        resultCallback?.invoke(false, false, null)
    }

    /**
     * Asks for the emailed code; a given code is submitted, a cancelled input reports a failed result.
     */
    private suspend fun Any.showVerificationCodeInput(email: String) {
        val message = ResourceStrings.get(this, "common_msg_byou_email_code_sent")
        val placeholder = ResourceStrings.get(this, "common_text_enter_code")

        val code = KmmUtility.showSingleInputAlert(
            this,
            message = message,
            placeholder = placeholder,
            inputType = InputType.NUMBER
        )

        // A null code is treated as a cancelled input. It is reported as a failure and nothing is
        // submitted.
        if (code != null) {
            submitVerificationCode(code, email)
        } else {
            resultCallback?.invoke(false, false, null)
        }
    }

    /**
     * Asks the user to confirm cancelling the verification process.
     * Returns the inverse of the alert's result.
     */
    private suspend fun Any.confirmUserCancelProcess(): Boolean {

        val title = ResourceStrings.get(this,"common_text_are_you_sure")
        val description = ResourceStrings.get(this,"common_msg_phone_verification_needed_to_proceed")
        val proceedBtn = ResourceStrings.get(this, "common_text_verify")

        val terminateProcess = KmmUtility.showAlert(
            title = title,
            message = description,
            okText = proceedBtn
        )

        // The result is negated. If the alert reports true for the verify button, this returns
        // false, meaning the process is not terminated.
        return !terminateProcess
    }

    /**
     * The lambda re-reads config on every call. When SdkConfig.isNexon is set and kmmConfig or its
     * flag is missing, it defaults to true. Otherwise it is always false.
     */
    val forceNexonLoginProvider: () -> Boolean = {
        if (SdkConfig.isNexon) {
            ParticipantRepository.kmmConfig?.forceNEXONLogin ?: true
        } else {
            false
        }
    }


    /**
     * Launches the email + screen name prompt in the manager's scope.
     */
    private fun Any.launchEmailPrompt(email: String, processType: BYOUDataProcessType, hasInviteCode: Boolean) {
        // Fire-and-forget: this returns at once, and the prompt runs later on the Default
        // dispatcher inside scope, outside the caller's coroutine.
        scope.launch {
            showEmailAndScreenNamePrompt(processType, email, hasInviteCode)
        }
    }

    private suspend fun Any.emailPromptInputs(screenName: String?, placeholders: List<String>): List<String>? {
        // The three lists below and the placeholders are matched by index. Index 0 is the email
        // field (empty prefill, email keyboard, no capitalization mode). Index 1 is the screen
        // name, prefilled from screenName and capitalized by words.
        val capTypes = listOf(null, CapitalizationMode.WORDS)
        val inputTypes = listOf(InputType.EMAIL, InputType.CLASSIC)
        val prefills = listOf(
            "",
            screenName ?: "",
        )

        val message = ResourceStrings.get(this, "common_msg_enter_email_screen_name")

        return KmmUtility.showMultiInputAlert(
            context = this,
            message = message,
            placeholders = placeholders,
            prefills = prefills,
            capTypes = capTypes,
            inputTypes = inputTypes
        )
    }



  /**
   * The arguments are (success, second flag, token). validateBYOUUser sets it, and every later
   * step of the flow reads it, including steps relaunched from dialog handlers.
   */
  private var resultCallback: ((Boolean, Boolean, String?) -> Unit)? = null
  /**
   * This is set by requestBYOUVerificationCode when it is given a callback, and cleared by
   * validateBYOUUser and by validateBYOUVerificationCode after it is used.
   */
  private var errorCallback: ((Boolean, String?) -> Unit)? = null

  /**
   * Only startBYOUProcess writes this. It is overwritten on each call, with null when the server
   * returns no invited user.
   */
  var currentInvitedUser: KmmInvitedUser? = null
  /**
   * Coroutines launched from dialog handlers run here on the Default dispatcher. They are not tied
   * to the caller's scope.
   */
  val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)

  /**
   * This is computed once, on first access, from whether the build URL contains a fixed substring.
   * It is separate from forceNexonLoginProvider, which re-reads config on each call.
   */
  val forceNexonLogIn: Boolean by lazy {
    BuildKonfig.URL.contains("everyongn")
  }

  /**
   * Entry point of the user check. It reports the outcome through the given callback, either at
   * once or after prompts and server calls finish. The forced-login mode is checked first. After
   * that, a valid typed email goes straight to the server, and the remaining cases depend on the
   * invitation and on whether the current user is anonymous.
   */
  suspend fun validateBYOUUser(
    context: Any?,
    userInputEmail: String?,
    screenName: String?,
    invitedUser: KmmInvitedUser?,
    isNexon: Boolean,
    resultCallback: ((Boolean, Boolean, String?) -> Unit)?,
  ) {
    this.resultCallback = resultCallback
    // Clearing errorCallback here keeps a verification callback from an earlier flow from being
    // invoked during this one.
    this.errorCallback = null

    // The screen name falls back to the invitation's userName. For example, a null screenName with
    // invitedUser.userName "Kim" uses "Kim".
    val sName = screenName ?: invitedUser?.userName
    // In forced-login mode, having no invitation succeeds at once. An invitation with no completed
    // user must pass the invite-code loop. A completed invitation must belong to the signed-in
    // user.
    if (forceNexonLogIn) {
      if (invitedUser == null)
        this.resultCallback?.invoke(true, false, null)
      else if (invitedUser.completedUser == null) {
        // A null from the prompt means it was cancelled, which reports failure. Otherwise
        // checkInviteCode keeps re-prompting until a code matches or the user cancels, and its
        // Boolean becomes the success flag.
        promptForInviteCode(context)?.let { inviteCode ->
          val isValid = checkInviteCode(context, invitedUser.objectId, inviteCode)
          this.resultCallback?.invoke(isValid, false, null)
        } ?: run {
          this.resultCallback?.invoke(false,false, null)
        }
      } else {
        // The objectIds are compared as nullable values. If both the completed user's id and the
        // signed-in user's id are null, the comparison is true and the user passes.
        if (invitedUser.completedUser?.objectId == AppConfig.myKmmUser?.objectId) {
          this.resultCallback?.invoke(true, false, null)
        } else {
          withContext(Dispatchers.Main) {
            showAlert(
              context,
              ResourceStrings.get(context, "forde_nexon_login_user_not_matched_text")
            )
          }
          this.resultCallback?.invoke(false,false, null)
        }
      }
      // Every call in the forced branch is awaited before this point, so the callback has already
      // been invoked when it is cleared.
      this.resultCallback = null
      return
    }

    // The email must be non-blank and also pass KmmUtility.isValidEmail before it is sent.
    // Anything else falls through to the invitation-based checks.
    if(!userInputEmail.isNullOrBlank() && KmmUtility.isValidEmail(userInputEmail)) {
      checkBYOUUserStatus(context, userInputEmail, sName, invitedUser, isNexon)
    } else {
      // The condition is also true when there is no signed-in user at all, because
      // null?.isAnonymous() != true evaluates to true.
      if (invitedUser != null && AppConfig.myKmmUser?.isAnonymous() != true) {
        if(invitedUser.skipEmailCheck) {
          this.resultCallback?.invoke(true, false, null)
          this.resultCallback = null
          return
        }
        // If the invitation's email equals the signed-in email, the check succeeds. A different
        // email opens the email and name prompt. An invitation with no email succeeds without a
        // prompt.
        invitedUser.email?.let {
          if (it == AppConfig.myKmmUser?.email) {
            this.resultCallback?.invoke(true, false, null)
            this.resultCallback = null
          } else
            showEmailAndScreenNamePrompt(context, invitedUser, sName, isNexon)
        } ?: this.resultCallback?.invoke(true,false, null)
      } else {
        // Without an invitation, only anonymous users are prompted. Signed-in users, and the case
        // with no invitation while signed in, succeed at once.
        if (AppConfig.myKmmUser?.isAnonymous() == true) {
          // anonymous user: ask for email and screen name
          showEmailAndScreenNamePrompt(context, invitedUser, sName, isNexon)
        }
        else
          this.resultCallback?.invoke(true, false, null)
      }
    }
  }

  /**
   * Sends the user data to the validateBYOUUser cloud function. Any response that does not throw
   * counts as success. A failure carries a JSON ParseError in its message, and the error's code
   * selects the follow-up dialog or retry.
   */
  private suspend fun checkBYOUUserStatus(
    context: Any?,
    userInputEmail: String?,
    screenName: String?,
    invitedUser: KmmInvitedUser?,
    isNexon: Boolean
  ) {
    // Only non-null inputs are added to params. The device locale and the system time-zone id are
    // always sent.
    val params = hashMapOf<String, Any?>()

    invitedUser?.objectId?.let { params["invitedUserId"] = it }
    userInputEmail?.let { params["email"] = it }
    screenName?.let { params["screenName"] = it }
    params["deviceLocale"] = DeviceInfo.locale
    params["timeZoneStr"] = TimeZone.currentSystemDefault().id

    try {
      ApiClient.parseCloudKMM("validateBYOUUser", params, ResponseType.NONE) // output is not needed; reaching the next line means the user is valid
      resultCallback?.invoke(true, false, null)
    } catch (error: Throwable) {
      // A throwable with no message fails here. The let block below is then skipped, so no toast
      // is shown.
      if (error.message == null) resultCallback?.invoke(false, false, null)
      error.message?.let {
        var errorString = it
        try {
          // If the message is not valid ParseError JSON, decoding throws. The inner catch then
          // shows the decoding error's own message, not the server text.
          val error = ApiClient.json.decodeFromString<ParseError>(errorString)
          errorString = error.error
          when (error.code) {
            // For codes 3 and 6, a verification code is emailed to the typed address. The lambda
            // is stored as errorCallback, so a later (true, null) from
            // validateBYOUVerificationCode becomes resultCallback(true, false, null), and a send
            // failure becomes resultCallback(false, false, null).
            3, 6 -> {
              userInputEmail?.let {
                requestBYOUVerificationCode(context, it) { isSuccess, token ->
                  resultCallback?.invoke(isSuccess, false, token)
                }
              } ?: resultCallback?.invoke(false,false, null)
            }

            1 -> {
              withContext(Dispatchers.Main) {
                KmmUtility.showToast(context, errorString, 3)
              }
              resultCallback?.invoke(false,false, null)
            }

            // For codes 2 and 51, an alert with an input field is shown. Cancelling it fails the
            // flow. The text entered is passed as userInputEmail to a fresh checkBYOUUserStatus
            // call in scope, which restarts this whole error handling.
            2, 51 -> {
              withContext(Dispatchers.Main) {
                showAlert(
                  context,
                  errorString,
                  {
                    resultCallback?.invoke(false,false, null)
                  },
                  ResourceStrings.get(context, "common_text_use")
                ) { inviteCode ->
                  scope.launch {
                    checkBYOUUserStatus(context, inviteCode, screenName, invitedUser, isNexon)
                  }
                }
              }
            }

            40, 41, 5, 7, 8 -> {
              // The button label is "log in" for anonymous users and "logout" otherwise. The label
              // is picked before switching to the main thread.
              val buttonText = ResourceStrings.get(context, if(AppConfig.myKmmUser?.isAnonymous() == true) "common_text_log_in" else "common_text_logout")
              withContext(Dispatchers.Main) {
                showAlert(context, errorString, buttonText)
              }
            }
            9 -> {
              withContext(Dispatchers.Main) {
                // For code 9, after the user closes this alert, the email and screen name prompt
                // is reopened in scope with the original screen name.
                showAlert(context, ResourceStrings.get(context, "byou_forced_new_user_with_biz_email_set_password_and_try_again")) {
                  scope.launch {
                    showEmailAndScreenNamePrompt(context, invitedUser, screenName, isNexon)
                  }
                }
              }
            }

            else -> {
              // Any unlisted code shows the server's error text as a toast and then fails the
              // flow.
              withContext(Dispatchers.Main) {
                KmmUtility.showToast(context, errorString, 3)
              }

              resultCallback?.invoke(false,false, null)
            }
          }
        } catch (error: Throwable) {
          withContext(Dispatchers.Main) {
            KmmUtility.showToast(context, error.message, 3)
          }
          // Ran into generic error
          resultCallback?.invoke(false,false, null)
        }
      }
    }
  }

  /**
   * Checks invite codes in a loop built from recursion. A response equal to the string "match"
   * returns true. Any other response re-prompts, and so does a thrown error, after an invalid-code
   * toast. Cancelling the prompt ends the loop with false.
   */
  private suspend fun checkInviteCode(context: Any?, invitedUserId: String?, code: String): Boolean {
    try {
      val params = mapOf<String, Any>(
        "code" to code,
        "invitedUserId" to invitedUserId!!
      )
      val isValid = ApiClient.parseCloudKMM("validateNEXONBYOUInviteCode", params, ResponseType.STRING)
      return if ((isValid as? String) == "match") {
        true
      } else {
        promptForInviteCode(context)?.let { inviteCode ->
          checkInviteCode(context, invitedUserId, inviteCode)
        } ?: run {
          false
        }
      }
    } catch (error: Throwable) {
      KmmUtility.showToast(context, ResourceStrings.get(context, "common_text_invalid_code"), 3)
      return promptForInviteCode(context)?.let { inviteCode ->
        checkInviteCode(context, invitedUserId, inviteCode)
      } ?: run {
        false
      }
    }
  }

  /**
   * Both fields default to null, so a response missing either key still decodes.
   */
  @Serializable
  data class EmailCodeVerificationResponse(
    val message: String? = null,
    val token: String? = null
  )

  /**
   * A non-null callback replaces the stored errorCallback. A null one, as passed by the resend
   * paths, keeps the callback stored earlier, so resends still report to the original caller.
   */
  suspend fun requestBYOUVerificationCode(context: Any?, email: String, errorCallback: ((Boolean, String?) -> Unit)?) {
    errorCallback?.let {
      this.errorCallback = it
    }
    try {
      // On success, the code entry screen opens for the same email. On failure, the error is
      // reported through KmmCommonUtil and shown as a toast, and only the callback passed to this
      // call gets (false, null).
      SdkHelper.requestBYOUAccountVerificationCode(email)
      showVerificationMessage(context, email)
    } catch (error: Throwable) {
      KmmCommonUtil.invokeFirebaseErrorCallback(error)

      withContext(Dispatchers.Main) {
        showErrorToast(context, error)
      }
      errorCallback?.invoke(false, null)
    }
  }

  /**
   * Shows the two-field modal on the main thread. A null result is treated as dismissal and
   * reports failure. An invalid email re-shows the modal after a toast. A blank name shows a
   * validation error and then reopens the modal. A valid pair goes to the server check.
   */
  private suspend fun showEmailAndScreenNamePrompt(
    context: Any?,
    invitedUser: KmmInvitedUser?,
    userName: String?,
    isNexon: Boolean
  ) {
    val inputs = listOf(ResourceStrings.get(context, "common_text_email"), ResourceStrings.get(context, "common_text_name"))
    val values = withContext(Dispatchers.Main) {
      showMultiInputModal(userName, context, inputs)
    }
    values?.let {
      // first() is taken as the email and last() as the screen name, which relies on the two
      // inputs keeping their order.
      val email = it.first()
      val screenName = it.last()
      if (!KmmUtility.isValidEmail(email)) {
        KmmUtility.showToast(context, ResourceStrings.get(context, "common_text_invalid_email"), 2)
        // The re-prompt is prefilled with the original userName, not the name just typed.
        showEmailAndScreenNamePrompt(context, invitedUser, userName, isNexon)
      } else if (screenName.isBlank()) {
        KmmCommonUtil.showScreenNameValidationError(context, screenName) {
          // while showing error message, call modal again
          scope.launch {
            showEmailAndScreenNamePrompt(context, invitedUser, userName, isNexon)
          }
        }
      } else {
        checkBYOUUserStatus(context, email, screenName, invitedUser, isNexon)
      }
    } ?: run {
      resultCallback?.invoke(false, false, null)
    }
  }

  /**
   * Returns the text entered in the modal, or whatever showModal yields on cancel, which callers
   * treat as a cancel when it is null.
   */
  private suspend fun promptForInviteCode(context: Any?): String? {
    return withContext(Dispatchers.Main) {
      showModal(context,
        message = ResourceStrings.get(context, "invite_code_please_enter"),
        showCancel = true,
        titleYes = ResourceStrings.get(context, "common_text_use")
      )
    }
  }

  /**
   * Shows a log-in confirmation whose message combines the app name with localized text, and
   * returns whatever confirm returns.
   */
  suspend fun isAnonymousUser(context: Any?) = withContext(Dispatchers.Main) {
    confirm(
      context,
      ResourceStrings.get(context, "common_text_log_in"),
      "[${AppConfig.appName}] \"${ResourceStrings.get(context, "common_text_log_in")}\" ${ResourceStrings.get(context, "msg_continue")}?",
      icon = R.drawable.user_profile
    )
  }

  /**
   * Every caller here passes the email as screenName, and that value goes to the page under the
   * "screenName" key. The submit button is labelled resend, and pressing it requests a new code
   * without replacing the stored errorCallback.
   */
  private suspend fun showVerificationMessage(context: Any?, screenName: String) {
    withContext(Dispatchers.Main) {
      showCodeInput(
        context,
        ResourceStrings.get(context, "common_text_verification_code_title"),
        pageInfo = mapOf("screenName" to screenName),
        submitButtonOverride = ResourceStrings.get(context, "msg_resend")
      ) {
        scope.launch {
          requestBYOUVerificationCode(context, screenName, null)
        }
      }
    }
  }

  /**
   * A result with a token finishes the flow, for example token "abc" gives resultCallback(true,
   * false, "abc"). A missing result or token sends (true, null) to errorCallback. Either way the
   * stored errorCallback is cleared afterwards.
   */
  suspend  fun validateBYOUVerificationCode(context: Any?, code: String, email: String) {
    try {
      val result = SdkHelper.validateBYOUAccountVerificationCode(email, code)
      if (result != null && result.token != null) {
        resultCallback?.invoke(true, false, result.token)
        errorCallback = null
      }
      else {
        errorCallback?.invoke(true, null)
        errorCallback = null
      }
    } catch (error: Throwable) {
      val errorMessage = KmmCommonUtil.getDisplayMessage(error)
      // Errors are matched on their exact display text. An unmatched or unknown-user error shows
      // an invalid-code toast and reopens code entry. Any other unlisted text is shown as a toast,
      // and code entry is reopened as well.
      when (errorMessage) {
        "code not matched", "user not found" -> {
          withContext(Dispatchers.Main) {
            KmmUtility.showToast(context, ResourceStrings.get(context, "common_text_invalid_code"), 3)
            showVerificationMessage(context, email)
          }
        }
        "expired" -> {
          // For an expired code, a modal offers close or resend. Only the negative (resend) choice
          // requests a new code, in scope.
          withContext(Dispatchers.Main) {
            showModal(
              context,
              ResourceStrings.get(context, "validate_code_expired"),
              positiveText = ResourceStrings.get(context, "menu_close"),
              negativeText = ResourceStrings.get(context, "msg_resend"),
            ) { isOk ->
              if (!isOk) {
                scope.launch {
                  requestBYOUVerificationCode(context, email, null)
                }
              }
            }
          }
        }
        else -> {
          withContext(Dispatchers.Main) {
            KmmUtility.showToast(context, errorMessage, 3)
            showVerificationMessage(context, email)
          }
        }
      }
    }
  }

  /**
   * The first message line is chosen by deepLinkDestination, and a second line appears only for
   * PROJECT. The negative button exists only for GIG. For example, INTERVIEW shows the
   * "alert_okay_confirm" text alone, with one button.
   */
  private suspend fun showSuccessfullyAppliedPopup(context: Any?) = withContext(Dispatchers.Main) {
      showModal(
          context,
          message = listOf(
              ResourceStrings.get(
                  context,
                  when (AppConfig.deepLinkDestination) {
                      DeepLinkType.INTERVIEW -> "alert_okay_confirm"
                      DeepLinkType.PROJECT -> "byou_text_participation_invitation_accepted_successfully_redirect_to_team"
                      else -> "common_text_successfully_applied"
                  }
              ), when (AppConfig.deepLinkDestination) {
              DeepLinkType.PROJECT -> {
                ResourceStrings.get(context, "msg_team_continue_work")
              }
            else -> null
          }
          ),
          positiveText = ResourceStrings.get(context, "common_text_check"),
          negativeText = if (AppConfig.deepLinkDestination == DeepLinkType.GIG) ResourceStrings.get(context, "byou_text_view_team_tasks") else null
      ) { isOk ->
            (context as MainActivity).deepLinkProcess() ?: run {
                // When deepLinkProcess returns null, the destination is reset to the default. The
                // page is refreshed only when the positive button was pressed.
                AppConfig.deepLinkDestination = AppConfig.DEEPLINK_DEFAULT
                if (isOk) {
                    (context as? MainActivity)?.refreshCurrentPage()
                }
              }
          }
          true
      }

  /**
   * Posts the ids to one of two cloud functions, chosen by isNexon. It decodes the JSON object
   * reply into a participant and stores it in ParticipantRepository before returning it. A reply
   * that is not a JSON object throws.
   */
  @OptIn(ExperimentalSerializationApi::class)
  suspend fun createBYOUParticipant(
    invitedUserId: String?,
    applicationId: String?,
    campaignGigId: String?,
    campaignId: String?,
    isNexon: Boolean
  ): KmmCampaignParticipant {
    val params = SdkHelper.notNullParams(mapOf(
      "invitedUserId" to invitedUserId,
      "applicationId" to applicationId,
      "campaignGigId" to campaignGigId,
      "campaignId" to campaignId
    ))
    return ((
      if (isNexon)
        ApiClient.parseCloudKMM("handleNEXONBYOUParticipant", params, ResponseType.JSON_OBJECT)
      else
        ApiClient.parseCloudKMM("createBYOUParticipant", params, ResponseType.JSON_OBJECT)
    ) as? JsonObject)?.let {
      ApiClient.json.decodeFromJsonElement<KmmCampaignParticipant>(it)
    }?.apply {
      ParticipantRepository.updateParticipant(this)
    } ?: throw Throwable("no participant created")
  }

  /**
   * A non-null url decides the result on its own, so an unknown url gives NONE without looking at
   * the invitation. Only a null url falls back to invitationType, where "apply" becomes PROJECT if
   * a participant already exists and GIG otherwise.
   */
  fun deepLinkDestination(url: String?, invitedUser: KmmInvitedUser?): DeepLinkType {
    return url?.let {
      when (url) {
        "interviewInvitation" -> DeepLinkType.INTERVIEW
        "participationInvitation", "participationInvitationAll" -> DeepLinkType.PROJECT
        "applicationInvitation", "byouPublic" -> DeepLinkType.GIG
        else -> DeepLinkType.NONE
      }
    } ?: when (invitedUser?.invitationType) {
      "publicAccept", "accept" -> DeepLinkType.PROJECT
      "interview" -> DeepLinkType.INTERVIEW
      "apply" -> {
        if (invitedUser?.campaignParticipant != null)
          DeepLinkType.PROJECT // deepLink=participationInvitation
        else
          DeepLinkType.GIG // deepLink=applicationInvitation
      }

      else -> DeepLinkType.NONE
    }
  }

  /**
   * A null gig id returns false without a server call. Otherwise the result is true only when the
   * reply's "result" field decodes to "existing".
   */
  suspend fun didIAppliedBYOUGig(campaignGigId: String?): Boolean {
    return campaignGigId?.let {
      (ApiClient.parseCloudKMM("checkGigApplicationHistory", mapOf("campaignGigId" to it), ResponseType.JSON_OBJECT) as? JsonObject)?.get("result")?.let {
        ApiClient.json.decodeFromJsonElement<String>(it) == "existing"
      } ?: false
    } ?: false
  }

  @OptIn(ExperimentalSerializationApi::class)
  suspend fun startBYOUProcess(
    context: Any?,
    invitedUserId: String?,
    userInputEmail: String?,
    inviteCode: String?,
    isNexon: Boolean
  ): Map<String, Any?> {
    // At least one of inviteCode or invitedUserId is required. The email is optional and sent only
    // when present.
    if (inviteCode == null && invitedUserId == null)
      throw IllegalArgumentException("Missing Params")
    val params = mutableMapOf<String, Any>()

    invitedUserId?.let { params["invitedUserId"] = it }
    userInputEmail?.let { params["email"] = it }
    inviteCode?.let { params["inviteCode"] = it }
    val result = ApiClient.parseCloudKMM("validateAndGetInvitedUser", params, ResponseType.JSON_OBJECT) as? JsonObject
    val invitedUser = result?.get("invitedUser")?.let {
      ApiClient.json.decodeFromJsonElement<KmmInvitedUser>(it)
    }
    val sessionToken = result?.get("sessionToken")?.let {
      ApiClient.json.decodeFromJsonElement<String>(it)
    }

    // This is stored even when null, so a reply without an invited user clears the previous one.
    currentInvitedUser = invitedUser
    return SdkHelper.notNullParams(mapOf(
      "invitedUser" to invitedUser,
      "sessionToken" to sessionToken
    ))
  }

  /**
   * Submits a screener completion and reacts to the server's screenerResult string. It returns
   * null whenever it does not throw. It throws for a missing required id, for an unknown result,
   * and for "accepted" without a qualified application.
   */
  suspend fun validateBYOUScreener(context: Any?, invitedUser: KmmInvitedUser?, recruitType: String?, campaignGigId: String?, surveyPackId: String?, completionId: String?, campaignId: String?, isNexon: Boolean): Any? {
    if (campaignGigId == null || surveyPackId == null || completionId == null) // not optional
      throw IllegalArgumentException("Missing Params")
    val params = mutableMapOf<String, Any>()

    params["campaignGigId"] = campaignGigId
    params["surveyPackId"] = surveyPackId
    params["completionId"] = completionId
    // A null recruitType is sent as "manual", and only "auto" leads to a participant being created
    // directly.
    params["participantType"] = recruitType ?: "manual"
    campaignId?.let { params["campaignId"] = it } // optional

    invitedUser?.objectId?.let { params["invitedUserId"] = it }

    val applyResult = ApiClient.parseCloudKMM("validateBYOUScreener", params, ResponseType.JSON_OBJECT) as? JsonObject
    val screenerResult = applyResult?.get("screenerResult")?.let {
      ApiClient.json.decodeFromJsonElement<String>(it)
    }
    val applicationId = applyResult?.get("applicationId")?.let {
      ApiClient.json.decodeFromJsonElement<String>(it)
    }
    val application = applyResult?.get("application")?.let {
      ApiClient.json.decodeFromJsonElement<KmmTaskApplication>(it)
    }
    return when (screenerResult) {
      "accepted" -> {
        if (application != null && application.isQualified) {
          // For an auto recruit, the participant is created at once, a success toast is shown, and
          // the app follows the deep link or goes back. Non-auto recruits only see the success
          // popup.
          if (recruitType == "auto") {
            params["applicationId"] = applicationId ?: application.objectId!!
            try {
              createBYOUParticipant(invitedUser?.objectId, applicationId ?: application.objectId, campaignGigId, campaignId, isNexon)
              withContext(Dispatchers.Main) {
                // The toast call is made, and its result's run block then performs the navigation
                // on the main thread.
                KmmUtility.showToast(context, ResourceStrings.get(context, "common_text_successfully_applied"), 3).run {
                  (context as MainActivity).deepLinkProcess() ?: run {
                    (context as MainActivity).onBackPressed()
                  }
                }
              }
              null
            } catch (error: Throwable) {
              // a full team still counts as a completed application
              val title = if (KmmCommonUtil.getDisplayMessage(error).contains("Max participants"))
                ResourceStrings.get(context, "common_text_successfully_applied") else null
              val message = if (KmmCommonUtil.getDisplayMessage(error).contains("Max participants"))
                ResourceStrings.get(context, "common_msg_application_completed_contact_later") else KmmCommonUtil.getDisplayMessage(error)
              withContext(Dispatchers.Main) {
                showAlert(context, title, message)
              }
              null
            }
          } else {
            showSuccessfullyAppliedPopup(context)
            null
          }
        } else
          throw IllegalArgumentException("Wrong Screener result")
      }

      "undecided", "partially accepted" -> {
        showSuccessfullyAppliedPopup(context)
        null
      }

      "rejected" -> {
          // The not-qualified alert appears only when there is no invitation and forced-login mode
          // is off. Invited users and forced-login users see the success popup instead.
          if (invitedUser == null && !forceNexonLogIn) {
            withContext(Dispatchers.Main) {
              showAlert(
                context,
                ResourceStrings.get(context, "alert_not_qualified"),
                ResourceStrings.get(context, "crowdsourcing_byou_invitation_not_qualified_alert")
              ) {
                (context as MainActivity).onBackPressed()
              }
            }
            null
          } else {
            showSuccessfullyAppliedPopup(context)
            null
          }
        }

      else -> {
        // Any other value, including a missing screenerResult (null), throws.
        throw IllegalArgumentException("Wrong Screener result")
      }
    }
  }
}
