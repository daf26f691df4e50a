package com.callalin.platform.ui.base

import com.callalin.platform.ui.model.NUIError

/**
 * Told how a fragment's flow ended: its result, or the error that stopped it.
 */
interface NUIFragmentCallback {
    fun onSuccess(result: Any)

    fun onFailure(error: NUIError)
}
