package com.callalin.platform.ui.auth.accountmenu.interfaces

import android.view.View
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog

/**
 * One state of the account menu: it builds the dialog's content and handles back and close.
 */
internal interface NUIAccountMenuState {
    fun createView(dialog: NUIAccountMenuDialog): View
    fun onBackPressed(dialog: NUIAccountMenuDialog)
    fun setCloseButtonClickListener(listener: View.OnClickListener)
}
