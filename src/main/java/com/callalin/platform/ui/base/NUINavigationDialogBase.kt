/*
 * Dialog that hosts a stack of child fragments in one container, under a title bar with back and
 * close buttons and a progress bar. After the activity is created, the root fragment from
 * onCreateRootFragment is shown with no back stack entry. Later navigate calls replace it and can
 * push entries. Back presses, from the device or the title bar, pop that stack first and close the
 * dialog only once it is empty. Every NUIFragment shown gets this dialog as its navigation and
 * progress controller.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.app.FragmentTransaction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.CallSuper

import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUINavigationDialogBase : NUIDialogBase(), NUINavigation, NUIProgress {
    enum class CloseEventSource {
        DeviceBackButton,
        CloseButton,
        ChildFragment
    }

    private var titleTextView: TextView? = null
    private var backBtn: View? = null
    private var closeBtn: View? = null
    /**
     * When true, onBackPressed drops device back presses while the progress bar is visible.
     */
    protected var ignoreDeviceBackEventWhenProgress = true

    override fun activityCreated() {
        super.activityCreated()
        navigate(onCreateRootFragment(arguments), false)
    }

    abstract fun onCreateRootFragment(bundle: Bundle?): NUIFragment

    /**
     * Hook run just before the dialog closes, where source says which path closed it. A back press
     * that only pops a child fragment never reaches it.
     */
    open fun willCloseDialog(source: CloseEventSource, fragment: Fragment? = null) {
    }

    @CallSuper
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        // A NUIFragment can then route back, close and progress requests through this dialog.
        if (fragment is NUIFragment) {
            fragment.navigationController = this
            fragment.setProgressController(this)
        }
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragmentContainerView, fragment, null)
            var backVisibility = View.VISIBLE
            if (addToBackStack) {
                addToBackStack(null)
            } else {
                // With no entry pushed and an empty stack, the new fragment is a root, such as the
                // first one shown at start, so back is hidden. INVISIBLE keeps its space in the
                // title bar. Replacing without pushing while entries exist leaves back VISIBLE.
                if (childFragmentManager.backStackEntryCount == 0) {
                    backVisibility = View.INVISIBLE
                }
            }
            setBackButtonVisibility(backVisibility)
            // Commits even after state has been saved, so the change may be lost if the dialog is
            // restored.
            commitAllowingStateLoss()
        }
    }

    override fun back(sender: Fragment) {
        if (childFragmentManager.backStackEntryCount > 0) {
            // Popping the only entry returns to the root fragment: 1 entry becomes 0, so the back
            // button hides.
            if (childFragmentManager.backStackEntryCount == 1) {
                setBackButtonVisibility(View.INVISIBLE)
            }
            childFragmentManager.popBackStack()
            return
        }
        // An empty stack means the root is showing, so back closes the dialog. The source is
        // DeviceBackButton here even when the title-bar back button was tapped.
        willCloseDialog(CloseEventSource.DeviceBackButton, sender)
        super.onBackPressed()
    }

    override fun close(sender: Fragment) {
        // The dialog passes itself when its close button is tapped. Any other sender is reported
        // as a child fragment.
        if (sender is NUINavigationDialogBase) {
            willCloseDialog(CloseEventSource.CloseButton, sender)
        } else {
            willCloseDialog(CloseEventSource.ChildFragment, sender)
        }
        dismiss()
    }

    override fun onBackPressed() {
        if (ignoreDeviceBackEventWhenProgress && progressBar?.visibility == View.VISIBLE) return
        back(this)
    }

    @CallSuper
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val v = inflater.inflate(R.layout.nui_navigation_dialog_base_view, container, false)
        titleTextView = v.findViewById(R.id.title)
        backBtn = v.findViewById(R.id.backBtn)
        backBtn?.let {
            it.setOnClickListener(navigationUIClickHandler)
        }
        closeBtn = v.findViewById(R.id.closeBtn)
        closeBtn?.let {
            it.setOnClickListener(navigationUIClickHandler)
        }
        progressBar = v.findViewById(R.id.progressBar)
        return v
    }

    /**
     * A single listener serves both title-bar buttons, tells them apart by view id, and passes the
     * dialog itself as sender.
     */
    private val navigationUIClickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.backBtn -> {
                    back(this@NUINavigationDialogBase)
                }
                R.id.closeBtn -> {
                    close(this@NUINavigationDialogBase)
                }
            }
        }
    }

    private var progressBar: ProgressBar? = null
    override fun showProgress() {
        progressBar?.apply {
            this.visibility = View.VISIBLE
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach windows behind it
        // while progress shows. hideProgress clears it again.
        dialog.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }

    override fun hideProgress() {
        progressBar?.apply {
            this.visibility = View.GONE
        }
        dialog.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }

    override fun isShowingProgress(): Boolean = progressBar?.visibility == View.VISIBLE

    override fun getBackButtonVisibility(): Int {
        // Reports GONE until createView has found the button.
        return backBtn?.visibility ?: View.GONE
    }

    override fun setBackButtonVisibility(value: Int) {
        backBtn?.visibility = value
    }

    override fun getNavigationTitle(): String {
        return titleTextView?.text?.toString() ?: ""
    }

    override fun setNavigationTitle(value: String) {
        titleTextView?.text = value
    }
}
