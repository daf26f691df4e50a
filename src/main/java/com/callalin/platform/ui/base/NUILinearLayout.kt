/*
 * Abstract LinearLayout base whose subclasses set themselves up in initView, which runs only after
 * XML inflation has added all child views.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class NUILinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    protected abstract fun initView()

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }
}
