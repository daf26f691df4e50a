/*
 * Abstract FrameLayout base that calls the subclass's initView after XML inflation finishes. A
 * view built only in code never gets that callback.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class NUIFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    protected abstract fun initView()
    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }
}
