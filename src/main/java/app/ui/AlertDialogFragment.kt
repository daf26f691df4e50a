/*
 * Builds and shows a configurable AlertDialog from a DialogFragment with up to three buttons.
 * Callers chain the set methods, which only store texts, colors and callbacks in fields and return
 * the same instance. onCreateDialog reads those fields once to build the dialog, so they must be
 * set before show or showWithContext. onStart then applies button colors, the outside-tap rule and
 * the selectable-text option to the shown dialog. Button clicks run the stored blocks through the
 * private click handlers, and onDismiss runs the dismiss block.
 */
package app.ui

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
import app.res.ColorResources
import app.res.StringResources
import io.lorralor.sdk.common.util.ViewUtils

class AlertDialogFragment : DialogFragment() {
    private var bodyText: String? = null
    private var bodySpanned: Spanned? = null
    private var title: String? = null

    /**
     * These texts decide which buttons exist. A null negative or thirdText leaves that button out,
     * while a null positive still yields a positive button with the localized OK text.
     */
    var positive: String? = null
    var positiveColor: Int? = null
    var negative: String? = null
    var negativeColor: Int? = null
    var thirdText: String? = null
    var thirdColor: Int? = null
    /**
     * This flag also sets setCanceledOnTouchOutside in onStart. The click handlers call dismiss
     * explicitly only when it is false.
     */
    var outsideTapToDismiss: Boolean = true

    // Blocks
    private var confirmBlock: (() -> Unit)? = null
    /**
     * Runs on the negative button. confirmBlock and thirdBlock serve the positive and neutral
     * buttons, and dismissBlock runs from onDismiss.
     */
    private var cancelBlock: (() -> Unit)? = null
    private var thirdBlock: (() -> Unit)? = null
    private var dismissBlock: (() -> Unit)? = null

    // Makes the message text selectable
    var debugFeature = false

    fun setTitleText(title: String): AlertDialogFragment {
        this.title = title
        return this
    }

    fun setBodyText(body: String): AlertDialogFragment {
        this.bodyText = body
        return this
    }

    fun setBodyText(body: Spanned): AlertDialogFragment {
        this.bodySpanned = body
        return this
    }

    /**
     * A null text stores the sentinel "DEFAULT", which onCreateDialog swaps for the localized
     * cancel string. Passing the literal text "DEFAULT" gives the same result.
     */
    fun addCancelButtonText(cancelText: String?): AlertDialogFragment {
        if(cancelText != null){
            this.negative = cancelText
        }else{
            this.negative = "DEFAULT"
        }
        return this
    }

    fun setCancelButtonColor(color: Int): AlertDialogFragment {
        this.negativeColor = color
        return this
    }

    fun setConfirmButtonText(confirm: String): AlertDialogFragment {
        this.positive = confirm
        return this
    }

    fun setConfirmButtonColor(color: Int): AlertDialogFragment {
        this.positiveColor = color
        return this
    }

    fun setThirdButtonText(third: String): AlertDialogFragment {
        this.thirdText = third
        return this
    }

    fun setThirdButtonColor(color: Int): AlertDialogFragment {
        this.thirdColor = color
        return this
    }

    fun setCancelBlock(cancel: (() -> Unit)): AlertDialogFragment {
        this.cancelBlock = cancel
        return this
    }

    fun setConfirmBlock(confirm: (() -> Unit)): AlertDialogFragment {
        this.confirmBlock = confirm
        return this
    }

    fun setThirdButtonBlock(third: (() -> Unit)): AlertDialogFragment {
        thirdBlock = third
        return this
    }

    fun setDismissBlock(dismiss: (() -> Unit)): AlertDialogFragment {
        this.dismissBlock = dismiss
        return this
    }

    fun setDebugTextSelectable(): AlertDialogFragment{
        this.debugFeature = true
        return this
    }

    fun setDismissOnOutSideTap(outsideTap: Boolean): AlertDialogFragment{
        this.outsideTapToDismiss = outsideTap
        return this
    }

    /**
     * Does nothing when the context is not a FragmentActivity. Otherwise it shows the dialog with
     * an empty tag through the show override below.
     */
    fun showWithContext(context: Context) {
        (context as? FragmentActivity)?.apply {
            show(this.supportFragmentManager,"")
        }
    }

    /**
     * The cast holds because onCreateDialog only ever returns an AlertDialog. Haptic feedback is
     * given before the confirm block runs.
     */
    private fun onPositiveClick(dlf: AlertDialogFragment, dialog: DialogInterface, which: Int) {
        ViewUtils.addHaptic((dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        dlf.confirmBlock?.invoke()
        if (!dlf.outsideTapToDismiss) {
            dialog.dismiss()
        }
    }

    /**
     * Used when no positive text was set, and behaves exactly like onPositiveClick.
     */
    private fun onDefaultPositiveClick(dlf: AlertDialogFragment, dialog: DialogInterface, which: Int){
        ViewUtils.addHaptic((dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        dlf.confirmBlock?.invoke()
        if (!dlf.outsideTapToDismiss) {
            dialog.dismiss()
        }
    }

    /**
     * Unlike the other two handlers, this gives no haptic feedback.
     */
    private fun onNegativeClick(dlf: AlertDialogFragment, dialog: DialogInterface, which: Int) {
        dlf.cancelBlock?.invoke()
        if (!dlf.outsideTapToDismiss) {
            dialog.dismiss()
        }
    }

    private fun onNeutralClick(dlf: AlertDialogFragment, dialog: DialogInterface, which: Int) {
        ViewUtils.addHaptic((dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL))
        dlf.thirdBlock?.invoke()
        if (!dlf.outsideTapToDismiss) {
            dialog.dismiss()
        }
    }

    /**
     * Needs the host activity. Without one it throws IllegalAccessException instead of returning a
     * dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.apply {
                title?.let { title -> builder.setTitle(title) }
                // bodyText wins over bodySpanned: the spanned body is used only when no plain text
                // was set. With neither set, the dialog has no message.
                bodyText?.let { body -> builder.setMessage(body) } ?: run {
                    bodySpanned?.let { bodySpanned -> builder.setMessage(bodySpanned)}
                }
                // OK button
                positive?.let{ positive ->
                    builder.setPositiveButton(positive) { dialog, which ->
                        onPositiveClick(this@AlertDialogFragment,dialog,which)
                    }
                } ?: run{
                    // If the fragment has no context, the default button text is null.
                    builder.setPositiveButton(this@AlertDialogFragment.context?.resources?.getString(StringResources.common_text_ok)){ dialog, which ->
                        onDefaultPositiveClick(this@AlertDialogFragment,dialog,which)
                    }
                }

                // Cancel button
                negative?.let{ negative ->
                    val negativeButtonText = if(negative == "DEFAULT"){
                        // The sentinel is resolved here, where the fragment is attached and its
                        // context can supply the string.
                        this@AlertDialogFragment.context?.resources?.getString(StringResources.common_text_cancel)
                    }else{
                        negative
                    }
                    builder.setNegativeButton(negativeButtonText) { dialog, which ->
                        onNegativeClick(this@AlertDialogFragment,dialog,which)
                    }
                }

                // Third button
                thirdText?.let{ third ->
                    builder.setNeutralButton(third){ dialog, which ->
                        onNeutralClick(this@AlertDialogFragment,dialog,which)
                    }
                }

            }
            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * Runs dismissBlock on each dismissal after the base handling. A button click runs its own
     * block first, and the dismiss that follows then runs this one too.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }
    override fun onStart() {
        // Button views exist only once the dialog is shown, which super.onStart does, so the
        // coloring below must stay after this call. The positive button always gets a color,
        // falling back to the primary color resource. Negative and neutral buttons keep the theme
        // color unless one was set.
        super.onStart()
        // Set button colors
        positiveColor?.let{ colors -> (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colors) } ?: run{
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(ColorResources.mtk_common_primaryColor))
        }
        negativeColor?.let{ colors -> (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colors) }
        thirdColor?.let{ colors -> (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(colors) }

        (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)

        // setTextSize with a plain float uses scaled pixels, so the selectable message is drawn at
        // 22sp.
        if(debugFeature){
            // Set text selectable
            val textView = dialog?.findViewById<TextView>(android.R.id.message)
            textView?.setTextIsSelectable(true)
            textView?.setTextSize(22.0f)
        }
    }

    /**
     * Commits with commitAllowingStateLoss, so showing after the activity has saved its state does
     * not throw. The added fragment is then not part of that saved state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this@AlertDialogFragment,tag)
        transaction.commitAllowingStateLoss()
    }
}
