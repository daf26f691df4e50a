/*
 * Base dialog fragment that will not show when restored from saved state or when its activity is
 * gone or finishing. In that case onCreateDialog returns null and turns off showsDialog, and
 * onActivityCreated then sees no dialog and dismisses. When a dialog exists, onCreateView hands
 * off to the subclass's createView and onActivityCreated calls the activityCreated hook. onStart
 * stretches the window to full size and dismisses if the activity has stopped running. Dismissal
 * goes through an optional delegate, else through dismissAllowingStateLoss.
 */
package com.callalin.platform.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUIDialogBase : NUIDialogFragment() {
    interface NUIDialogDismissDelegate {
        fun dismiss()
    }

    companion object {
        const val TAG = "NUIDialogBase"
        /**
         * Picks the full-screen dialog theme only when the activity window carries
         * FLAG_FULLSCREEN, otherwise the normal dialog theme.
         */
        @JvmStatic
        fun getToyDefaultTheme(activity: Activity) =
            if (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                R.style.ToyDialogThemeFullScreen
            else
                R.style.ToyDialogTheme
    }

    protected var dismissDelegate: NUIDialogDismissDelegate? = null
    /**
     * Assigned only in onCreateDialog after the early return, so reading it when no dialog was
     * created throws because it is lateinit.
     */
    protected lateinit var applicationContext: Context

    protected var didDismiss = false

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View?
    protected open fun activityCreated() {}

    protected fun isNotRunningActivity(): Boolean {
        val activity = activity
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    protected fun isRunningActivity(): Boolean {
        return isNotRunningActivity().not()
    }

    override fun dismiss() {
        // The elvis falls through only when no delegate is set, since the delegate's dismiss
        // returns Unit rather than null; with a delegate, the fragment's own dismissal is skipped.
        dismissDelegate?.dismiss() ?: super.dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        ToyLog.dd("onCreateDialog(). saved Instance State : $savedInstanceState, child class : $this")
        // a restored or orphaned dialog is not shown
        if (savedInstanceState != null || isNotRunningActivity()) {
            showsDialog = false
            return null
        }
        applicationContext = activity!!.applicationContext

        val dialog = super.onCreateDialog(savedInstanceState)
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (dialog == null) {
            return dismiss()
        }

        activityCreated()
    }

    override fun onStart() {
        super.onStart()

        dialog?.run {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (isNotRunningActivity()) {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ToyLog.d("onCreateView(). saved Instance State : $savedInstanceState, child class : $this")
        return dialog?.run {
            createView(inflater, container)
        }
    }

    override fun onBackPressed() {
        // For subclasses that implement NUIProgress, back presses are ignored while progress is
        // showing.
        if (this is NUIProgress) {
            if (this.isShowingProgress()) return
        }

        super.onBackPressed()
    }
}
