/*
 * Extension that installs an NUIClickListener forwarding only the clicks it lets through to a
 * lambda, using the default 300 ms window.
 */
@file:JvmName("NUIClickListenerKt")

package com.callalin.platform.ui.base

import android.view.View

internal fun View.setOnSwallowClickListener(callback: (View) -> Unit) {
    this.setOnClickListener(object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            callback.invoke(view)
        }
    })
}
