/*
 * Builds a modal AlertDialog with one or two text fields, whose values are passed to a confirm
 * callback. The chained setters only store values in fields, and onCreateDialog later reads them
 * to inflate the layout, configure the fields and wire the buttons. onStart then applies the
 * button colors and the outside-tap rule, and onDismiss runs the dismiss callback. All setters
 * must therefore be called before showWithActivity or showWithContext, because the fields are read
 * only when the dialog is created and are not stored in a Bundle.
 */
package app.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.alerts.TextResolver
import com.callalin.platform.ui.R
import app.res.IdResources

/**
 * [showWithActivity] 로 반드시 띄우기.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class EditTextDialogFragment : DialogFragment() {

    /**
     * When both bodyText and bodySpanned are set, onCreateDialog shows bodyText and ignores
     * bodySpanned.
     */
    private var bodyText: String? = null
    private var bodySpanned: Spanned? = null
    /**
     * Called with the current text of the first and second field, in that order.
     */
    private var confirmBlock: ((String, String) -> Unit)? = null
    private var cancelBlock: (() -> Unit)? = null
    private var dismissBlock: (() -> Unit)? = null
    var positive: String? = null
    var positiveColor: Int? = null
    var negative: String? = null
    var negativeColor: Int? = null
    /**
     * Has two uses: onStart passes it to setCanceledOnTouchOutside, and when it is false the
     * button handlers call dismiss themselves.
     */
    var outsideTapToDismiss: Boolean = true

    var editText1: EditText? = null
    var editText1Editable: Boolean = true
    var text1: String? = null
    var placeholder1: String? = null
    var inputType1: Int? = null
    var editText2: EditText? = null
    var editText2Editable: Boolean = true
    var text2: String? = null
    var placeholder2: String? = null
    var inputType2: Int? = null
    /**
     * Keeps the inflated layout so that the second field can be looked up after the first, once
     * inputType2 is known.
     */
    var v: View? = null

    /**
     * A value of zero or less means onCreateDialog adds no length filter to that field.
     */
    var maxCharCount1 = 0
    var maxCharCount2 = 0

    fun setBodyText(text: String?): EditTextDialogFragment {
        bodyText = text
        return this
    }

    fun setBodyText(body: Spanned): EditTextDialogFragment {
        bodySpanned = body
        return this
    }

    fun addCancelButtonText(text: String?): EditTextDialogFragment {
        // "DEFAULT" is a marker that onCreateDialog replaces with the localized cancel text, so
        // passing null still shows a cancel button. If this method is never called, negative stays
        // null and the dialog has no negative button.
        negative = text ?: "DEFAULT"
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: Dialog? = null
        // When the fragment has no activity, this block is skipped, dialog stays null, and the
        // method throws at the end.
        activity?.let { activity ->
            v = View.inflate(this.activity, R.layout.mtk_shared_edittext_dialog_layout, null)
            editText1 = v?.findViewById(IdResources.edit_text1)

            val builder = AlertDialog.Builder(activity).also {
                if (bodyText != null) {
                    it.setMessage(bodyText)
                } else {
                    bodySpanned?.let { span ->
                        it.setMessage(span)
                    }
                }

                // Copies the mutable property into a local value so that the null check
                // smart-casts it.
                val positive = positive
                if (positive != null) {
                    it.setPositiveButton(positive) { dlgInterface, _ ->
                        val text1 = editText1?.text.toString()
                        // editText2 is looked up only when setInput2 was called. Otherwise it is
                        // null here, and confirmBlock then receives an empty string as its
                        // second argument.
                        val text2 = editText2?.text?.toString() ?: ""
                        confirmBlock?.invoke(text1, text2)
                        if (!outsideTapToDismiss) {
                            dlgInterface.dismiss()
                        }
                    }
                } else {
                    // Without custom positive text, an OK button is still shown and still calls
                    // confirmBlock, but it never calls dismiss explicitly, even when
                    // outsideTapToDismiss is false.
                    it.setPositiveButton(
                        TextResolver.get(context, "common_text_ok")
                    ) { _, _ ->
                        val text1 = editText1?.text.toString()
                        val text2 = editText2?.text?.toString() ?: ""
    
                        confirmBlock?.invoke(text1, text2)
                    }
                }
                negative?.let { negativeText ->
                    val defaultNegative = TextResolver.get(context, "common_text_cancel")
                    val cancelText = if (negativeText == "DEFAULT") {
                        defaultNegative
                    } else {
                        negativeText
                    }
                    it.setNegativeButton(
                        cancelText
                    ) { dlgInterface, _ ->
                        cancelBlock?.invoke()
                        if (!outsideTapToDismiss) {
                            dlgInterface.dismiss()
                        }
                    }
                }

                // The text, hint and enabled state of the first field are applied only after
                // setInput1 has set inputType1. Otherwise the field keeps its layout defaults.
                inputType1?.let { inputType ->
                    editText1?.setText(text1)
                    editText1?.inputType = inputType
                    editText1?.hint = placeholder1
                    editText1?.isEnabled = editText1Editable
                }
                // The second field stays in its layout default state until setInput2 sets
                // inputType2. Then it is looked up and made visible.
                inputType2?.let { inputType ->
                    editText2 = v?.findViewById(IdResources.edit_text2)
                    editText2?.visibility = View.VISIBLE
                    editText2?.inputType = inputType
                    editText2?.setText(text2)
                    editText2?.hint = placeholder2
                    editText2?.isEnabled = editText2Editable
                }

                // Assigning filters replaces every existing filter on the field. For example,
                // maxCharCount1 = 10 limits typing to 10 characters.
                if (maxCharCount1 > 0) {
                    editText1?.filters = arrayOf(InputFilter.LengthFilter(maxCharCount1))
                }
                if (maxCharCount2 > 0) {
                    editText2?.filters = arrayOf(InputFilter.LengthFilter(maxCharCount2))
                }

                it.setView(v)
            }
            dialog = builder.create()
        }

        // Reached only when there was no activity to build the dialog with.
        return dialog ?: throw IllegalAccessException("need")
    }

    override fun onStart() {
        super.onStart()

        // The casts hold because onCreateDialog returns the dialog created by AlertDialog.Builder.
        // The buttons exist by onStart, after the dialog has been shown.
        positiveColor?.let {
            val d = dialog as AlertDialog

            d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it)
        }

        negativeColor?.let {
            val d = dialog as AlertDialog
            d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }

        val d = dialog as AlertDialog
        // This is applied again on every onStart, so a later change to outsideTapToDismiss takes
        // effect the next time the dialog starts.
        d.setCanceledOnTouchOutside(outsideTapToDismiss)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after every dismissal, including the ones that follow the confirm and cancel
        // handlers, so it fires after those callbacks.
        dismissBlock?.invoke()
    }

    fun setCancelBlock(cancel: () -> Unit): EditTextDialogFragment {
        cancelBlock = cancel
        return this
    }

    fun setCancelButtonColor(color: Int): EditTextDialogFragment {
        negativeColor = color
        return this
    }

    fun setConfirmBlock(confirm: (String, String) -> Unit): EditTextDialogFragment {
        this.confirmBlock = confirm
        return this
    }

    fun setConfirmButtonColor(color: Int): EditTextDialogFragment {
        this.positiveColor = color
        return this
    }

    fun setConfirmButtonText(text: String?): EditTextDialogFragment {
        positive = text
        return this
    }

    fun setDismissBlock(dismiss: () -> Unit): EditTextDialogFragment {
        this.dismissBlock = dismiss
        return this
    }

    fun setDismissOnOutSideTap(dismiss: Boolean): EditTextDialogFragment {
        this.outsideTapToDismiss = dismiss
        return this
    }

    /**
     * 한줄 입력 `EditText`.
     *
     * @param text 초기 설정된 텍스트.
     * @param placeholder place holder. (glass text)
     * @param inputType 입력 타입.
     * @return [EditTextDialogFragment].
     */
    fun setInput1(
        text: String?,
        placeholder: String?,
        inputType: Int
    ): EditTextDialogFragment {
        placeholder1 = placeholder
        inputType1 = inputType
        text1 = text
        return this
    }

    fun setInput1Enabled(enabled: Boolean): EditTextDialogFragment {
        editText1Editable = enabled
        return this
    }

    fun setInput1MaxCharCount(count: Int): EditTextDialogFragment {
        maxCharCount1 = count
        return this
    }

    /**
     * 한줄 입력 `EditText`.
     *
     * @param text 초기 설정된 텍스트.
     * @param placeholder place holder. (glass text)
     * @param inputType 입력 타입.
     * @return [EditTextDialogFragment].
     */
    fun setInput2(
        text: String?,
        placeholder: String?,
        inputType: Int
    ): EditTextDialogFragment {
        placeholder2 = placeholder
        inputType2 = inputType
        text2 = text
        return this
    }

    fun setInput2Endabled(enabled: Boolean): EditTextDialogFragment {
        editText2Editable = enabled
        return this
    }

    fun setInput2MaxCharCount(count: Int): EditTextDialogFragment {
        maxCharCount2 = count
        return this
    }

    /**
     * Adds this fragment through its own transaction committed with commitAllowingStateLoss.
     * Showing the dialog after the activity has saved its state therefore does not throw, although
     * the state save will not include this fragment.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    fun showWithActivity(activity: FragmentActivity) {
        show(activity.supportFragmentManager, "")
    }

    fun showWithActivity(activity: Activity) {
        // Throws ClassCastException when the activity is not a FragmentActivity.
        val activity = activity as FragmentActivity
        show(activity.supportFragmentManager, "")
    }

    fun showWithContext(context: Any?) {
        // Does nothing for null or for any object that is not an AppCompatActivity, so the dialog
        // is silently not shown in those cases.
        if (context != null && context is AppCompatActivity) {
            val childFragmentManager = context.supportFragmentManager
            show(childFragmentManager, "")
        }
    }
}
