/*
 * Builds the first account-menu page from a data-binding layout, shows the current session's login
 * type, and hides the back button. The link-account button switches the dialog to the
 * change-account state. Sign-out goes through the dialog's login delegate, and its result is
 * passed on to the dialog's result listener before the dialog closes.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

internal class NUIAccountMenuInitialState : NUIAccountMenuState {

    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private lateinit var binding: NuiAccountMenuInitialBinding

    private var listener: NUILegacyListener? = null

    override fun createView(dialog: NUIAccountMenuDialog): View {
        val activity = dialog.activity
        accountMenuDialog = dialog
        listener = accountMenuDialog.toyResultListener

        // The !! makes a null binding fail right here, not later when binding is used.
        binding = DataBindingUtil.inflate<NuiAccountMenuInitialBinding>(dialog.supportLayoutInflater, R.layout.nui_account_menu_initial, null, false)!!

        // The back button is hidden on this page; a back press closes the dialog through
        // onBackPressed instead.
        binding.accountMenuTopContainer.findViewById<View>(R.id.backBtn).visibility = View.INVISIBLE

        val initialView = (binding.root as NUIAccountMenuInitialView)

        initialView.setLoginType(NXToySessionManager.getInstance().session.type)
        initialView.setOnClickListener { v ->
            if (v.id == R.id.account_menu_etc_link_account_btn) {
                dialog.changeState(NUIAccountMenuChangeState())
            } else if (v.id == R.id.account_menu_sign_out_btn) {
                // If the dialog has no activity when sign-out is clicked, the !! throws.
                signOut(activity!!)
            }
        }

        return binding.root
    }

    /**
     * The result is forwarded before the dismiss, whatever the sign-out outcome; with no listener,
     * only the dismiss happens.
     */
    private fun signOut(activity: Activity) =
        accountMenuDialog.loginViewDelegate.signOut(activity, object : NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                listener?.onResult(result)
                accountMenuDialog.dismiss()
            }
        })

    /**
     * A back press closes the whole dialog rather than going back to an earlier state.
     */
    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) =
        (binding.root as NUIAccountMenuInitialView).setCloseButtonClickListener(listener)
}
