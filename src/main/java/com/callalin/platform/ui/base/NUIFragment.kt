/*
 * Base fragment on the framework android.app.Fragment that holds the application context, set in
 * onCreate, plus optional navigation, progress and result-callback references.
 * dispatchSuccessResult and dispatchFailureResult each deliver to the callback at most once. They
 * clear it afterwards, so later dispatches do nothing until a new callback is set. onDestroy drops
 * all three references.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.content.Context
import android.os.Bundle

import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress
import com.callalin.platform.ui.model.NUIError

open class NUIFragment: Fragment() {
    protected lateinit var applicationContext: Context
        private set

    protected fun dispatchFailureResult(code: Int, message: String, detail: String? = null) {
        // A null detail is passed on as an empty string.
        fragmentCallback?.onFailure(NUIError(code, message, detail ?: ""))
        fragmentCallback = null
    }

    protected fun dispatchSuccessResult(result: Any = Unit) {
        fragmentCallback?.onSuccess(result)
        fragmentCallback = null
    }

    var navigationController: NUINavigation? = null
    protected var progressController: NUIProgress? = null
        private set

    private var fragmentCallback: NUIFragmentCallback? = null

    fun setFragmentCallback(callback: NUIFragmentCallback?) {
        fragmentCallback = callback
    }

    fun setProgressController(progress: NUIProgress?) {
        progressController = progress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applicationContext = activity!!.applicationContext
    }

    override fun onDestroy() {
        super.onDestroy()
        navigationController = null
        progressController = null
        fragmentCallback = null
    }
}
