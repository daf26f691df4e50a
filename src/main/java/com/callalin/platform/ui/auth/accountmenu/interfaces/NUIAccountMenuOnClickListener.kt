package com.callalin.platform.ui.auth.accountmenu.interfaces

import android.view.View

/**
 * A view of the account menu whose close button the dialog listens to.
 */
interface NUIAccountMenuOnClickListener {
    fun setCloseButtonClickListener(listener: View.OnClickListener)
}
