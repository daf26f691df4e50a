/*
 * Single-method callback that receives a terms item and its new checked state.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

internal fun interface NUIOnCheckedChangeListener {
    enum class Priority {
        HIGH,
        LOW,
    }

    fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean)
}
