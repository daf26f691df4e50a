/*
 * Shows the play-now account-menu page with its back button hidden. Its only active button
 * switches the dialog to the change-account state. Close clicks and configuration changes are
 * passed on to the view, so createView must run before either one, since it sets the lateinit
 * view.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.content.Context
import android.view.View
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView

internal class NUIAccountMenuPlayNowState: NUIAccountMenuState {

    private lateinit var playNowView: NUIAccountMenuPlayNowView

    override fun createView(dialog: NUIAccountMenuDialog): View {
        // The layout is inflated with no parent, and its root must be the play-now view class, or
        // the cast throws.
        playNowView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_play_now, null) as NUIAccountMenuPlayNowView
        playNowView.findViewById<View>(R.id.backBtn).visibility = View.INVISIBLE
        // Clicks on any other id are ignored.
        playNowView.setOnClickListener { v ->
            if (v.id == R.id.account_menu_playnow_change_account) {
                dialog.changeState(NUIAccountMenuChangeState())
            }
        }

        return playNowView
    }

    /**
     * A back press closes the dialog instead of changing state.
     */
    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) =
        playNowView.setCloseButtonClickListener(listener)

    /**
     * Passes the new context to the view so it can update itself.
     */
    fun onConfigurationChanged(context: Context) {
        playNowView.onConfigurationChanged(context)
    }
}
