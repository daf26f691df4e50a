/*
 * Android implementations of a shared utility object. It parses ISO-8601 text into java.util.Date,
 * checks email addresses, shortens long log lines and formats dates for the device locale. It also
 * shows toasts, alerts and text-input dialogs. Each dialog has a callback version that sets up an
 * AlertBuilder or InputAlertBuilder, and a suspend version that wraps the callback version in
 * suspendCoroutine; the suspend version resumes with the entered value on confirm and with null on
 * cancel. Both input dialogs turn the shared InputType and CapitalizationMode values into Android
 * keyboard flags through inputFlags.
 */
package app.kmm.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.Patterns
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import model.KmmParseDate
import input.CapitalizationMode
import input.InputType
import inputalert.InputAlertBuilder
import alert.AlertBuilder

actual object KmmUtility {

    /**
     * Returns null for null input, otherwise a java.util.Date. Instant.parse accepts only an
     * ISO-8601 instant ending in Z or an offset and throws DateTimeParseException for other text,
     * which this method does not catch.
     */
    actual fun getDateFromISOString(dateString: String?): Any? {

        if (dateString == null) {

            return null

        }

        return Date.from(Instant.parse(dateString))

    }

    /**
     * A null date returns null before its iso field is read; otherwise the ISO text goes through
     * getDateFromISOString, with the same parsing rules.
     */
    actual fun getDateFromKmmDate(date: KmmParseDate?): Any? {

        if (date == null) {

            return null

        }

        return getDateFromISOString(date.iso)

    }

    actual fun isValidEmail(email: String?): Boolean {

        if (email == null) {

            return false

        }

        // matches() requires the whole string to fit the platform email pattern, so an address
        // with surrounding text or spaces fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()

    }

    actual fun printLog(message: String?) {

        // Only messages longer than 1000 characters are cut. Because 0..1000 is an inclusive
        // range, 1001 characters are kept: a 1500-character message prints its first 1001
        // characters plus "[truncated]", while a 1000-character message prints unchanged.
        val textString = message.takeIf { !it.isNullOrBlank() && it.length > 1000 }?.let {

            "${it.substring(0..1000)}[truncated]"

        } ?: message

        println(textString)

    }

    actual fun getFormattedTimeStringFromKmmDate(format: String?, date: KmmParseDate?): String? {

        if (date == null) return null

        // The format argument is treated as a skeleton, and getBestDateTimePattern reorders and
        // punctuates its fields to suit the default locale before SimpleDateFormat uses the
        // result.
        val bestFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)



        val formatter = SimpleDateFormat(bestFormat, Locale.getDefault())



        // getDateFromKmmDate returns Any?, and Format.format(Object) throws
        // IllegalArgumentException for anything that is not a Date or Number.
        val textString = formatter.format(getDateFromKmmDate(date))



        // Strips every parenthesis the locale pattern added, so "(Mon)" becomes "Mon".
        return textString.replace("(", "").replace(")","")

    }

    actual suspend fun showToast(context: Any?, message: String?, toastDuration: Int) {

        if (message == null || context == null) return

        // A toastDuration of 1 or less, including zero and negatives, gives a short toast; 2 or
        // more gives a long one.
        val length = if (toastDuration <= 1) Toast.LENGTH_SHORT else Toast.LENGTH_LONG



        // Posting to the main looper lets callers use any thread. The function returns as soon as
        // the post is queued, without waiting for the toast to appear.
        Handler(Looper.getMainLooper()).post {

            Toast.makeText(context as Context, message, length).show()

        }



    }

    /**
     * Runs the builder on Dispatchers.Main and shows one confirm button labelled with
     * noButtonTitle. It returns true once showWithContext returns, whatever the user later taps.
     */
    actual suspend fun showAlert(

        context: Any?,

        title: String?,

        message: String?,

        cancelButtonTitle: String?,

        noButtonTitle: String?,

        yesButtonTitle: String?

    ): Boolean {

        withContext(Dispatchers.Main) {

            AlertBuilder()

                .setTitleText(title)

                .setBodyText(message)

                .setConfirmButtonText(noButtonTitle)

                .showWithContext(context as Context)

        }



        return true

    }

    actual fun showAlert(

        context: Any?,

        title: String?,

        message: String?,

        cancelButtonTitle: String?,

        noButtonTitle: String?,

        yesButtonTitle: String?,

        cancelAction: (() -> Unit)?,

        okConfirmAction: (() -> Unit)?,

        deleteAction: (() -> Unit)?

    ) {

        // Supplying either a cancel title or a cancel action selects the three-button dialog with
        // outside taps disabled, so it closes only through a button. Otherwise the dialog has two
        // buttons and may be dismissed by tapping outside.
        if (cancelButtonTitle != null || cancelAction != null) {

            AlertBuilder()

                .setTitleText(title)

                .setBodyText(message)

                .addCancelButtonText(cancelButtonTitle)

                .setConfirmButtonText(noButtonTitle)

                .setThirdButtonText(yesButtonTitle)

                .setCancelBlock { cancelAction?.invoke() }

                .setConfirmBlock { okConfirmAction?.invoke() }

                .setThirdButtonBlock { deleteAction?.invoke() }

                .setDismissOnOutSideTap(false)

                .showWithContext(context as Context)

        } else {

            AlertBuilder()

                .setTitleText(title)

                .setBodyText(message)

                .setConfirmButtonText(noButtonTitle)

                .setThirdButtonText(yesButtonTitle)

                .setConfirmBlock { okConfirmAction?.invoke() }

                .setThirdButtonBlock { deleteAction?.invoke() }

                .setDismissOnOutSideTap(true)

                .showWithContext(context as Context)

        }

    }

    actual suspend fun showMultiInputAlert(

        context: Any?,

        title: String?,

        message: String?,

        placeholder: List<String?>,

        values: List<String?>?,

        capitalizations: List<CapitalizationMode?>?,

        inputTypes: List<InputType?>?,

        cancelButtonTitle: String?,

        noButtonTitle: String?

    ): List<String?>? {

        // Each button calls exactly one of the two blocks, so the continuation is resumed once:
        // null on cancel, or the two-element list on confirm.
        return suspendCoroutine { continuation ->

            showMultiInputAlert(

                context,

                title,

                message,

                placeholder,

                values,

                capitalizations,

                inputTypes,

                cancelButtonTitle,

                noButtonTitle,

                {

                    continuation.resume(null)

                },

                {

                    continuation.resume(it)

                }

            )

        }

    }



    /**
     * Always builds two fields, taking index 0 and 1 of each list; getOrNull turns a short or null
     * list into a null value, label or type for that field. confirmBlock receives exactly two
     * non-null strings, in field order.
     */
    actual fun showMultiInputAlert(

        context: Any?,

        title: String?,

        message: String?,

        placeholder: List<String?>,

        values: List<String?>?,

        capitalizations: List<CapitalizationMode?>?,

        inputTypes: List<InputType?>?,

        cancelButtonTitle: String?,

        noButtonTitle: String?,

        cancelAction: (() -> Unit)?,

        confirmBlock: (List<String?>) -> Unit

    ) {



        //We always expect 2 inputs

        InputAlertBuilder()

            .setBodyText(message)

            .setInput1(

                value = values?.getOrNull(0),

                label = placeholder.getOrNull(0),

                inputType = inputFlags(

                    inputType = inputTypes?.getOrNull(0),

                    capitalization = capitalizations?.getOrNull(0)

                )

            )

            .setInput2(

                value = values?.getOrNull(1),

                label = placeholder.getOrNull(1),

                inputType = inputFlags(

                    inputType = inputTypes?.getOrNull(1),

                    capitalization = capitalizations?.getOrNull(1)

                )

            )

            .setConfirmButtonText(noButtonTitle)

            .addCancelButtonText(cancelButtonTitle)

            .setCancelBlock { cancelAction?.invoke() }

            .setConfirmBlock { input1, input2 ->

                if (input1 != null && input2 != null) {

                    confirmBlock(listOf(input1, input2))

                }

            }

            .showWithContext(context)

    }

    /**
     * Suspends until the dialog calls one of its blocks. The text is passed back exactly as typed,
     * surrounding whitespace included, because the callback version only tests isNotBlank.
     */
    actual suspend fun showSingleInputAlert(

        context: Any?,

        title: String?,

        message: String?,

        placeholder: String?,

        value: String?,

        capitalization: CapitalizationMode?,

        inputType: InputType?,

        cancelButtonTitle: String?,

        noButtonTitle: String?

    ): String? {

        // Cancel resumes with null. A blank entry also resumes with null, because the confirm
        // block below routes it to the cancel action.
        return suspendCoroutine { continuation ->

            showSingleInputAlert(

                context,

                title,

                message,

                placeholder,

                value,

                capitalization,

                inputType,

                cancelButtonTitle,

                noButtonTitle,

                {

                    continuation.resume(null)

                },

                {

                    continuation.resume(it)

                }

            )

        }

    }



    /**
     * Sets up a single field whose keyboard comes from inputFlags. On confirm, the text is checked
     * for blankness before either block is chosen.
     */
    actual fun showSingleInputAlert(

        context: Any?,

        title: String?,

        message: String?,

        placeholder: String?,

        value: String?,

        capitalization: CapitalizationMode?,

        inputType: InputType?,

        cancelButtonTitle: String?,

        noButtonTitle: String?,

        cancelAction: (() -> Unit)?,

        confirmBlock: (String) -> Unit

    ) {

        InputAlertBuilder()

            .setBodyText(message)

            .setInput1(

                value = value,

                label = placeholder,

                inputType = inputFlags(

                    inputType = inputType,

                    capitalization = capitalization

                )

            )

            .setConfirmButtonText(noButtonTitle)

            .addCancelButtonText(cancelButtonTitle)

            .setCancelBlock { cancelAction?.invoke() }

            .setConfirmBlock { input1, _ ->

                if (input1 != null && input1.isNotBlank()) {

                    // Blank or null input is not passed to confirmBlock; the cancel action runs instead.
                    confirmBlock(input1)

                } else {

                    cancelAction?.invoke()

                }

            }

            .showWithContext(context)

    }



    /**
     * No conversion or copying takes place: a value that is already a ByteArray is returned as the
     * same reference, and anything else, including null, gives null.
     */
    actual fun convertToByteArray(data: Any?, size: Int): ByteArray? {



        return data as? ByteArray



    }



    /**
     * Builds android.text.InputType bit flags joined with or. The fully qualified name is needed
     * because the imported input.InputType has the same simple name. CLASSIC and a null type share
     * one capitalization mapping, and with no capitalization mode they get autocorrect plus
     * autocomplete. EMAIL and the number types ignore capitalization: NUMBER with WORDS yields
     * TYPE_CLASS_NUMBER alone.
     */
    private fun inputFlags(

        inputType: InputType?,

        capitalization: CapitalizationMode?

    ): Int = when (inputType) {

        InputType.CLASSIC -> when (capitalization) {

            CapitalizationMode.ALL -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

            CapitalizationMode.WORDS -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS

            CapitalizationMode.SENTENCE -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

            else -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or android.text.InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE

        }

        InputType.EMAIL -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        InputType.NUMBER -> android.text.InputType.TYPE_CLASS_NUMBER

        InputType.DECIMAL -> {

            // DECIMAL adds the decimal flag to the number class so the keyboard allows a decimal
            // separator; NUMBER alone accepts whole digits only.
            android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL

        }

        else -> when (capitalization) {

            CapitalizationMode.ALL -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

            CapitalizationMode.WORDS -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS

            CapitalizationMode.SENTENCE -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

            else -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or android.text.InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE

        }

    }

}
