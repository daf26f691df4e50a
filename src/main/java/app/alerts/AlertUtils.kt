/*
 * Shows Android message dialogs, input dialogs and toasts, and converts dates, email text and log
 * text, for callers that pass the context as an untyped value. Message alerts are built on
 * MessageDialog and input alerts on EditTextDialogFragment; each is set up by a chain of setters
 * and then shown with showWithContext. The suspend input variants wrap the callback variants in
 * suspendCoroutine, resuming with null on cancel and with the entered text on confirm. Input
 * fields get their keyboard type from toInputType, and dates go from a KmmParseDate through its
 * ISO string to a Date.
 */
package app.alerts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.format.DateFormat
import android.util.Patterns
import android.widget.Toast
import app.model.CapitalizationMode
import app.model.InputMode
import app.ui.dialog.EditTextDialogFragment
import app.input.ConfirmDialogFragment as MessageDialog
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import model.KmmParseDate

object AlertUtils {

    fun showAlert(
        context: Any?,
        title: String?,
        bodyText: String?,
        cancelText: String?,
        confirmText: String?,
        thirdButtonText: String?,
        cancelBlock: (() -> Unit)?,
        confirmBlock: (() -> Unit)?,
        thirdButtonBlock: (() -> Unit)?
    ) {
        // Either a cancel label or a cancel handler makes the dialog modal, with a cancel button
        // and no dismissal by tapping outside; otherwise only the confirm and third buttons are
        // set, and an outside tap dismisses it.
        if (cancelText != null || cancelBlock != null) {
            val dialog = MessageDialog()
                .setTitleText(title)
                .setBodyText(bodyText)
                .addCancelButtonText(cancelText)
                .setConfirmButtonText(confirmText)
                .setThirdButtonText(thirdButtonText)
                .setCancelBlock { cancelBlock?.invoke() }
                .setConfirmBlock { confirmBlock?.invoke() }
                .setThirdButtonBlock { thirdButtonBlock?.invoke() }
                .setDismissOnOutSideTap(false)

            // The context must really be an Android Context, because the cast throws for null or
            // for any other type.
            dialog.showWithContext(context as Context)

        } else {
            val dialog = MessageDialog()
                .setTitleText(title)
                .setBodyText(bodyText)
                .setConfirmButtonText(confirmText)
                .setThirdButtonText(thirdButtonText)
                .setConfirmBlock { confirmBlock?.invoke() }
                .setThirdButtonBlock { thirdButtonBlock?.invoke() }
                .setDismissOnOutSideTap(true)

            dialog.showWithContext(context as Context)
        }
    }
    /**
     * Suspends until the dialog's cancel or confirm handler runs, then returns null on cancel or
     * the list of entered values on confirm.
     */
    suspend fun showMultiInputAlert(
        context: Any?,
        title: String?,
        bodyText: String?,
        placeholder: List<String>,
        initialValue: List<String>?,
        capitalization: List<CapitalizationMode>?,
        state: List<InputMode>?,
        cancelText: String?,
        confirmText: String?
    ) : List<String>? =
        suspendCoroutine{ continuation ->
            showMultiInputAlert(
                context,
                title,
                bodyText,
                placeholder,
                initialValue,
                capitalization,
                state,
                cancelText,
                confirmText,
                {
                    continuation.resume(null)
                }, { menu ->
                    continuation.resume(menu)
                })
        }

    /**
     * Returns null on cancel and also when the user confirms blank text, because the callback
     * variant sends a blank confirmation to the cancel handler.
     */
    suspend fun showSingleInputAlert(
        context: Any?,
        title: String?,
        bodyText: String?,
        placeholder: String?,
        initialValue: String?,
        capitalization: CapitalizationMode?,
        state: InputMode?,
        cancelText: String?,
        confirmText: String?
    ): String? =
        suspendCoroutine{ continuation ->
            showSingleInputAlert(
                context,
                title,
                bodyText,
                placeholder,
                initialValue,
                capitalization,
                state,
                cancelText,
                confirmText,
                {
                    continuation.resume(null)
                }, { menu ->
                    continuation.resume(menu)
                })
        }

    /**
     * Only the first two entries of placeholder, initialValue, capitalization and state are used,
     * one per field; getOrNull lets short or null lists leave a field unset, so a one-element
     * placeholder list gives the second field a null placeholder.
     */
    fun showMultiInputAlert(
        context: Any?,
        title: String?,
        bodyText: String?,
        placeholder: List<String>,
        initialValue: List<String>?,
        capitalization: List<CapitalizationMode>?,
        state: List<InputMode>?,
        cancelText: String?,
        confirmText: String?,
        cancelBlock: (() -> Unit)?,
        confirmBlock: (List<String>) -> Unit
    ) {

        val dialog = EditTextDialogFragment()
            .setBodyText(bodyText)
            .setInput1(initialValue?.getOrNull(0), placeholder.getOrNull(0),(state?.getOrNull(0)).toInputType(capitalization?.getOrNull(0)))
            .setInput2(initialValue?.getOrNull(1), placeholder.getOrNull(1),(state?.getOrNull(1)).toInputType(capitalization?.getOrNull(1)))
            .setConfirmButtonText(confirmText)
            .addCancelButtonText(cancelText)
            .setCancelBlock { cancelBlock?.invoke() }
            .setConfirmBlock { input1, input2 ->
                if (input1 != null && input2 != null) {
                    // Confirm is passed on only when both fields returned text, so the list always
                    // holds exactly two items.
                    confirmBlock(listOf(input1, input2))
                }
            }

        dialog.showWithContext(context)
    }

    fun showSingleInputAlert(
        context: Any?,
        title: String?,
        bodyText: String?,
        placeholder: String?,
        initialValue: String?,
        capitalization: CapitalizationMode?,
        state: InputMode?,
        cancelText: String?,
        confirmText: String?,
        cancelBlock: (() -> Unit)?,
        confirmBlock: (String) -> Unit
    ) {

        // Sets up a single field, so the second value handed to the confirm block is ignored.
        val dialog = EditTextDialogFragment()
            .setBodyText(bodyText)
            .setInput1(initialValue, placeholder,(state).toInputType(capitalization))
            .setConfirmButtonText(confirmText)
            .addCancelButtonText(cancelText)
            .setCancelBlock { cancelBlock?.invoke() }
            .setConfirmBlock { input1, input2 ->
                if (input1 != null && input1.isNotBlank()) {
                    confirmBlock(input1)
                } else {
                    cancelBlock?.invoke()
                }
            }

        dialog.showWithContext(context)
    }
    /**
     * Shows only the title, body and confirm button on the main dispatcher, and returns true once
     * the dialog is shown, without waiting for a button press.
     */
    suspend fun showAlert(
        context: Any?,
        title: String?,
        bodyText: String?,
        cancelText: String?,
        confirmText: String?,
        thirdButtonText: String?
    ): Boolean  = withContext(Dispatchers.Main) {
        val dialog = MessageDialog()
            .setTitleText(title)
            .setBodyText(bodyText)
            .setConfirmButtonText(confirmText)

        dialog.showWithContext(context as Context)
        return@withContext true
    }

    // Picks the EditText input type from the field state, falling back to the capitalization mode.
    private fun InputMode?.toInputType(capitalization: CapitalizationMode?): Int {
        // The numeric and email modes override capitalization; for example, DECIMAL with WORDS
        // gives TYPE_CLASS_NUMBER plus the decimal flag, and WORDS is ignored.
        return when (this) {
            InputMode.NUMBER -> InputType.TYPE_CLASS_NUMBER
            InputMode.DECIMAL -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            InputMode.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> if (capitalization == null) {
                // With no capitalization mode, text fields get autocorrect and autocomplete but no
                // caps flag.
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
            } else {
                when (capitalization) {
                    CapitalizationMode.ALL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    CapitalizationMode.WORDS -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                    CapitalizationMode.SENTENCE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
                }
            }
        }
    }

    /**
     * Must run on the main thread; showToast posts it there.
     */
    private fun showToastNow(context: Any?, message:String, length: Int){
        Toast.makeText(context as Context, message, length).show()
    }
    fun convertToByteArray(obj: Any?, offset: Int) = obj as? ByteArray

    /**
     * Instant.parse accepts only an ISO-8601 instant and throws DateTimeParseException on other
     * text; a null input returns null without parsing.
     */
    fun getDateFromISOString(iso: String?): Any? {
        return if(iso != null) {
            Date.from(Instant.parse(iso))
        } else null
    }
    fun getDateFromKmmDate(kmmDate: KmmParseDate?): Any? {
        return if(kmmDate != null) {
            getDateFromISOString(kmmDate.iso)
        } else null
    }

    /**
     * getBestDateTimePattern turns a skeleton such as "yMMMd" into the field order and punctuation
     * of the device locale; parentheses are then removed from the formatted text, and a null date
     * returns null.
     */
    fun getFormattedTimeStringFromKmmDate(skeleton: String?, kmmDate: KmmParseDate?): String? {
        return if(kmmDate != null){
            val locale = Locale.getDefault()
            val bestPattern = DateFormat.getBestDateTimePattern(locale,  skeleton)
            val dateFormat = SimpleDateFormat(bestPattern,locale)
            dateFormat.format(getDateFromKmmDate(kmmDate)).replace("(","").replace(")","")
        } else null
    }



    /**
     * Null returns false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern,
     * not just part of it.
     */
    fun isValidEmail(email: String?) : Boolean {
        return if(email != null){
            Patterns.EMAIL_ADDRESS.matcher(email).matches()
        } else {
            false
        }
    }

    fun printLog(message: String?){
        val log =
            if(message != null && message.isNotBlank() && message.length > 1000){
                // 0..1000 is an inclusive range, so 1001 characters are kept before the marker;
                // messages of 1000 characters or fewer are printed unchanged, as are blank ones.
                message.substring(0..1000) + "[truncated]"
            } else {
                message
            }
        // A null message reaches println as null and is printed as the text "null".
        println(log)
    }

    suspend fun showToast(context: Any?, message: String?, duration: Int) {
        if(message != null && context != null) {
            // A duration of 1 or less, including zero and negatives, maps to the short length, and
            // anything above 1 maps to the long length.
            val toastLength =
                if (duration <= 1) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
            // Posting to the main looper lets this be called from any thread, and the function
            // returns right after posting, before the toast appears; a null message or context
            // shows nothing.
            Handler(Looper.getMainLooper()).post {
                showToastNow(context, message, toastLength)
            }
        }
    }

}
