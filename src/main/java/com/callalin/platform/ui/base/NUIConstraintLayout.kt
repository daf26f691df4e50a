/*
 * Abstract ConstraintLayout that calls the subclass's initView after super.onFinishInflate, so the
 * child views from the XML layout exist when initView runs.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

abstract class NUIConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    override fun onFinishInflate() {
        super.onFinishInflate()

        initView()
    }

    protected abstract fun initView()
}
