/*
 * RelativeLayout base whose initView runs right after super.onFinishInflate, so children inflated
 * from XML can already be looked up there.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

abstract class NUIRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    protected abstract fun initView()
    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }
}
