package app.cloud

import app.kmm.ui.CapitalizationMode
import app.kmm.ui.InputType
import app.kmm.util.KmmCommonUtil
import app.kmm.util.KmmUtility
import app.kmm.util.ResourceStrings
import kotlinx.coroutines.launch
import model.BYOUDataProcessType
import model.KmmInvitedUser

/**
 * Manager for the BYOU flow: email verification prompts, toasts and alerts.
 */
object KmmBYOUManager {

    /**
     * Every failure path here passes a null user; invoking is skipped when no callback is set.
     */
    internal var resultCallback: ((success: Boolean, cancelled: Boolean, user: KmmInvitedUser?) -> Unit)? = null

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
        showVerificationMessage(failure)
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

        // A null code ends the flow with success and cancelled both false and no user.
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

        // The alert's ok button is labelled verify, so a true alert result makes this return
        // false; true comes only from a false alert result.
        return !terminateProcess
    }

    val forceNexonLoginProvider: () -> Boolean = {
        if (SdkConfig.isNexon) {
            // Outside Nexon login is never forced; under Nexon a missing config or flag defaults
            // to forcing it.
            ParticipantRepository.kmmConfig?.forceNEXONLogin ?: true
        } else {
            false
        }
    }


    /**
     * Launches the email + screen name prompt in the manager's scope.
     */
    private fun Any.launchEmailPrompt(email: String, processType: BYOUDataProcessType, hasInviteCode: Boolean) {
        // Returns at once; the prompt runs later in the manager's scope.
        scope.launch {
            showEmailAndScreenNamePrompt(processType, email, hasInviteCode)
        }
    }

    private suspend fun Any.emailPromptInputs(screenName: String?, placeholders: List<String>): List<String>? {
        // These lists are matched by index with placeholders: index 0 is the email (no
        // capitalization, empty prefill), index 1 the screen name (word capitalization, prefilled
        // with the current name or empty).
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
}
