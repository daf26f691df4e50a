package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.platform.ui.push.NUIPushPolicies
import app.callback.o_2

interface NUIPushSetting {
    fun getPolicy(context: Context, listener: o_2)
    /**
     * pushKey may be null; the result arrives through listener.
     */
    fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String?,
        listener: ((result: Any?) -> Unit)
    )
}
