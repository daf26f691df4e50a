/*
 * Inflates the common web binding with the owner activity's inflater; ownerActivity must be set.
 */
package com.callalin.platform.ui.web

import android.app.Dialog

import com.callalin.platform.ui.databinding.NuiCommonWebBinding

internal fun Dialog.binding(): NuiCommonWebBinding = ownerActivity!!.layoutInflater.run {
    NuiCommonWebBinding.inflate(this).also {
        setContentView(it.root)
    }
}
