/*
 * Framework DialogFragment whose theme is carried in its arguments bundle: newInstance stores it
 * under KEY_THEME, onCreate copies it into the bundle handed to super.onCreate, and onCreateDialog
 * builds the dialog with the resulting theme. The dialog's back key is routed to the fragment's
 * open onBackPressed, which subclasses may override and which by default dismisses allowing state
 * loss. Showing commits with state loss allowed.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater

import com.callalin.core_ktx.core.log.ToyLog

open class NUIDialogFragment : DialogFragment() {

    companion object {
        const val KEY_THEME = "android:theme"
        fun newInstance(theme: Int): NUIDialogFragment {
            val dialog = NUIDialogFragment()
            val arg = Bundle()
            arg.putInt(KEY_THEME, theme)
            dialog.arguments = arg
            return dialog
        }
    }

    /**
     * SupportLayoutInflater
     */
    val supportLayoutInflater: LayoutInflater
        get() = layoutInflater


    /**
     * 가로모드 여부
     */
    open val isLandscape: Boolean
        get() = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    open fun onBackPressed() {
        ToyLog.dd(javaClass.simpleName + " is dismiss")
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        var arg = savedInstanceState
        if (arg == null) arg = Bundle()
        // Any saved theme is overwritten by the argument value, or 0 if none was stored; arguments
        // must already be set, as newInstance does.
        arg.putInt(KEY_THEME, arguments.getInt(KEY_THEME, 0))
        super.onCreate(arg)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        // theme is the value super.onCreate read from the bundle built in onCreate.
        return object : Dialog(activity, theme) {
            override fun onBackPressed() {
                this@NUIDialogFragment.onBackPressed()
            }
        }
    }


    /**
     * 다이얼로그 표시
     */
    fun showDialog(activity: Activity, tag: String) {
        // A finishing activity gets no fragment added.
        if (!activity.isFinishing) {
            val fm = activity.fragmentManager
            show(fm, tag)
        }
    }

    override fun show(manager: FragmentManager, tag: String) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }
}
