/*
 * Contract for reading and writing push policies. The getPolicy listener gets a nullable error and
 * nullable policies, and both methods accept a null listener.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.platform.ui.push.NUIPushPolicies
import com.callalin.platform.ui.model.NUIError

interface NUIPushSetting {
    fun getPolicy(context: Context, listener: ((NUIError?, NUIPushPolicies?) -> Unit)?)
    /**
     * The result arrives through listener.
     */
    fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        listener: ((NUIError) -> Unit)?
    )
}
