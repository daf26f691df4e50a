package kr.co.callalin.toy.android.ui.baseplate

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.NXToyAuthManager

/**
 * The plate's deletion of the signed-in account: hands on to the account's deletion
 * (NXToyAuthManager.deleteAccount: the user confirms, then the membership's deletion page); the
 * result listener gets its result.
 */
class NXPNexonUnregisterDialog private constructor() {
    private var resultListener: (NXToyResult?) -> Unit = {}

    fun setResultListener(listener: (NXToyResult?) -> Unit) {
        resultListener = listener
    }

    fun showDialog(activity: Activity, tag: String) =
        NXToyAuthManager.getInstance().deleteAccount(activity) { resultListener(it) }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, title: String, type: Int, maskedEmailId: String?) = NXPNexonUnregisterDialog()
    }
}
