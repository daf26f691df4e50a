package com.callalin.core.util

import android.content.Context
import android.widget.Toast
import com.callalin.platform.ui.util.NUIToastUtil

/**
 * The older name of NUIToastUtil, static for Java callers.
 */
object NXToastUtil {
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
        NUIToastUtil.show(context, message, duration)
}
