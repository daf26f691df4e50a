/*
 * Builds a configurable AlertDialog inside a DialogFragment: callers chain setters that store the
 * title, body, button labels, colors and callbacks in fields, then call show or showWithContext.
 * onCreateDialog reads the title, body and labels to build the dialog, so these must be set before
 * it runs. onStart, which runs once the dialog's buttons exist, applies the button colors, the
 * outside-tap setting and the debug message styling. Each button click goes through a handler that
 * runs the matching callback and may dismiss, and onDismiss then runs the dismiss callback.
 */
package app.input

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.callback.Callback0
import io.lorralor.sdk.common.util.ViewUtils
import app.res.ColorResources as ColorRes
import v0.StringRes2

class ConfirmDialogFragment : DialogFragment() {

    private var title: String? = null
    /**
     * Only one body is shown: a non-null bodyText takes precedence over bodySpanned in
     * onCreateDialog.
     */
    private var bodyText: String? = null
    private var bodySpanned: Spanned? = null
    /**
     * Null means the positive button falls back to the localized OK text; that button is added in
     * every case.
     */
    var positive: String? = null
    var positiveColor: Int? = null
    /**
     * Null leaves out the negative button; the marker "DEFAULT" is swapped for the localized
     * cancel text.
     */
    var negative: String? = null
    var negativeColor: Int? = null
    /**
     * Null leaves out the neutral button.
     */
    var thirdText: String? = null
    var thirdColor: Int? = null

    private var confirmBlock: Callback0? = null
    private var cancelBlock: Callback0? = null
    private var thirdBlock: Callback0? = null
    private var dismissBlock: Callback0? = null
    var debugFeature = false
    /**
     * Read in onStart for outside-tap cancellation, and by each click handler, which calls dismiss
     * itself only when this is false.
     */
    var outsideTapToDismiss = true

    fun setTitleText(title: String?): ConfirmDialogFragment {
        this.title = title
        return this
    }

    fun setBodyText(body: String?): ConfirmDialogFragment {
        this.bodyText = body
        return this
    }

    fun setBodyText(body: Spanned): ConfirmDialogFragment {
        this.bodySpanned = body
        return this
    }

    fun setConfirmBlock(confirm: Callback0): ConfirmDialogFragment {
        this.confirmBlock = confirm
        return this
    }

    fun setCancelBlock(cancel: Callback0): ConfirmDialogFragment {
        this.cancelBlock = cancel
        return this
    }

    fun setThirdButtonBlock(third: Callback0): ConfirmDialogFragment {
        this.thirdBlock = third
        return this
    }

    fun setDismissBlock(dismiss: Callback0): ConfirmDialogFragment {
        this.dismissBlock = dismiss
        return this
    }

    fun setDebugTextSelectable(): ConfirmDialogFragment {
        this.debugFeature = true
        return this
    }

    fun setConfirmButtonText(confirm: String?): ConfirmDialogFragment {
        this.positive = confirm
        return this
    }

    // "DEFAULT" makes the dialog use the localized cancel text
    fun addCancelButtonText(cancelText: String?): ConfirmDialogFragment {
        // A null argument never clears the button: it stores the marker, so calling this at all
        // ensures a negative button.
        if (cancelText != null) this.negative = cancelText
        else this.negative = "DEFAULT"
        return this
    }

    fun setThirdButtonText(third: String?): ConfirmDialogFragment {
        this.thirdText = third
        return this
    }

    fun setConfirmButtonColor(color: Int): ConfirmDialogFragment {
        this.positiveColor = color
        return this
    }

    fun setCancelButtonColor(color: Int): ConfirmDialogFragment {
        this.negativeColor = color
        return this
    }

    fun setThirdButtonColor(color: Int): ConfirmDialogFragment {
        this.thirdColor = color
        return this
    }

    fun setDismissOnOutSideTap(tapToDismiss: Boolean): ConfirmDialogFragment {
        this.outsideTapToDismiss = tapToDismiss
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity the let yields null and the throw below is reached.
        val dialog = this.activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            title?.let { title ->
                builder.setTitle(title)
            }

            // The elvis branch runs only when bodyText is null, since setMessage returns the
            // builder, which is not null.
            bodyText?.let { message ->
                builder.setMessage(message)
            } ?: bodySpanned?.let { messageSpanned ->
                builder.setMessage(messageSpanned)
            }

            // let on a nullable value always runs, so the positive button is added even when no
            // label was set.
            positive.let { confirm ->
                builder.setPositiveButton(confirm ?: this.context?.resources?.getString(
                    StringRes2.common_text_ok)) { di, i ->
                    handleConfirmClick(di, i)
                }
            }
            negative?.let { cancelText ->
                val cancel = this.context?.resources?.getString(StringRes2.common_text_cancel)
                builder.setNegativeButton(if (cancelText == "DEFAULT") cancel else cancelText) {
                        di,
                        i ->
                    handleCancelClick(di, i)
                }
            }
            thirdText?.let {
                builder.setNeutralButton(it) { di, i ->
                    handleThirdClick(di, i)
                }
            }
            // Create the AlertDialog object and return it
            builder.create()
        }
        return dialog ?: throw IllegalAccessException("need")
    }

    private fun handleConfirmClick(
        di: DialogInterface,
        @Suppress("UNUSED_PARAMETER") i: Int,
    ) {
        // The cast holds because onCreateDialog only returns an AlertDialog; the button is fetched
        // to attach haptic feedback.
        val button = (di as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        ViewUtils.addHaptic(button)
        confirmBlock?.invoke()
        if (outsideTapToDismiss.not()) {
            di.dismiss()
        }
    }

    private fun handleCancelClick(
        di: DialogInterface,
        @Suppress("UNUSED_PARAMETER") i: Int,
    ) {
        // Unlike the other two handlers, no haptic feedback is given here.
        cancelBlock?.invoke()
        if (outsideTapToDismiss.not()) {
            di.dismiss()
        }
    }

    private fun handleThirdClick(
        di: DialogInterface,
        @Suppress("UNUSED_PARAMETER") i: Int,
    ) {
        val button = (di as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)
        ViewUtils.addHaptic(button)
        thirdBlock?.invoke()
        if (outsideTapToDismiss.not()) {
            di.dismiss()
        }
    }

    /**
     * Runs for every dismissal, whether from a button, an outside tap or back, so after a click
     * dismissBlock follows the button's callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }

    /**
     * Button styling happens here because AlertDialog creates its buttons only once shown, which
     * super.onStart does.
     */
    override fun onStart() {
        super.onStart()
        val alertDialog = dialog as AlertDialog
        // Never null, since onCreateDialog always adds a positive button; it falls back to the
        // primary color when no color was set.
        val confirmButton: TextView = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        confirmButton.setTextColor(
            positiveColor ?: this.requireContext().getColor(ColorRes.mtk_common_primaryColor)
        )
        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }
        thirdColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(it)
        }
        (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)

        // for debugging purpose
        if (debugFeature) {
            // Looks up the framework message TextView that setMessage fills; the size of 22 is in
            // sp.
            val message = this.dialog?.findViewById<TextView>(android.R.id.message)
            message?.setTextIsSelectable(true)
            message?.textSize = 22f
        }
    }

    /**
     * Contexts that are not a FragmentActivity are ignored, and nothing is shown.
     */
    fun showWithContext(context: Context) {
        if (context is FragmentActivity) {
            // Each dialog is added with an empty tag, so a tag lookup cannot tell them apart.
            show(context.supportFragmentManager, "")
        }
    }

    /**
     * Commits allowing state loss, so showing after the state is saved does not throw, though the
     * addition may then be lost on restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }
}
